package com.aldevan;

import static org.junit.Assert.assertEquals;

import com.aldevan.location.GameLocation;
import com.aldevan.location.GameLocationList;
import com.aldevan.market.inventory.Item;
import com.aldevan.market.inventory.ItemList;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.user.User;
import com.aldevan.user.career.achievement.Achievement;
import com.aldevan.user.career.achievement.AchievementList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationStartTest extends GameTest {

    /**
     * The mission's two tasks as the server would send them, with positions in the "(lat,lon)"
     * form. Ids 11 and 12 are the ids that setActiveTask and the active-task assertion use.
     */
    private static final String TASKS = "[{\"id\":11,\"mission_id\":1,\"name\":\"Meet Tony\",\"description\":\"d\","
            + "\"reward_xp\":1,\"reward_money\":2,\"is_photo_required\":true,\"position\":\"(48.141,17.121)\","
            + "\"acceptable_radius\":30,\"photo_start\":\"http://127.0.0.1:1/a.png\",\"photo_end\":\"http://127.0.0.1:1/b.png\"},"
            + "{\"id\":12,\"mission_id\":1,\"name\":\"Warehouse\",\"description\":\"d\",\"reward_xp\":1,\"reward_money\":2,"
            + "\"is_photo_required\":true,\"position\":\"(48.142,17.123)\",\"acceptable_radius\":30,"
            + "\"photo_start\":\"http://127.0.0.1:1/c.png\",\"photo_end\":\"http://127.0.0.1:1/d.png\"}]";

    @Test
    public void startLoadsTheStoredGameIntoItsLists() throws Exception {
        User user = new User("vito", "vito@example.org");
        user.setId(7);
        user.setMoney(500);
        user.persist();

        Mission mission = new Mission();
        mission.setId(1);
        mission.setName("The Docks");
        mission.setDescription("Collect the debt.");
        mission.setLocationName("Harbour");
        mission.setPosition("(48.14,17.12)");
        mission.setTasksFromJson(TASKS);
        // The second task is made active, so the start must restore the active task by its id and
        // cannot just take the first one.
        mission.setActiveTask(12);
        mission.setStatus(Mission.STATUS_ACTIVE);
        mission.persist();

        new Item(new JSONObject("{\"id\":301,\"name\":\"Flash light\",\"description\":\"d\",\"type\":1}")).persist();
        GameLocation location = new GameLocation();
        location.setId(101);
        location.setName("Old Town Hall");
        location.setCategoryName("castles");
        location.setPosition(Helper.stringToLocation("(48.144,17.108)"));
        location.persist();
        new Achievement(new JSONObject("{\"id\":201,\"name\":\"Tourist\",\"description\":\"d\",\"reward_xp\":1,"
                + "\"reward_money\":1,\"required_locations_count\":2,\"required_tasks_count\":0,\"awarded\":true,\"level\":1}")).persist();

        ((ApplicationResolver) RuntimeEnvironment.getApplication()).onCreate();

        // These reads go through the static state that onCreate fills, not through the local
        // variables above.
        assertEquals("vito", ApplicationResolver.getCurrentUser().getUsername());
        assertEquals(500, ApplicationResolver.getCurrentUser().getMoney());
        assertEquals("The Docks", MissionList.getActiveMission().getName());
        assertEquals(2, MissionList.getActiveMission().getTasks().size());
        assertEquals(12, MissionList.getActiveMission().getActiveTask().getId());
        assertEquals("Flash light", ItemList.getItems().get(0).getName());
        assertEquals("Old Town Hall", GameLocationList.getAvailableGameLocations().get(0).getName());
        assertEquals("Tourist", AchievementList.getAchievements().get(0).getName());
        // The achievement stored with awarded true must also be attached to the loaded user.
        assertEquals(1, ApplicationResolver.getCurrentUser().getAchievements().size());
    }

    @Test
    public void startWithNoStoredItemsStoresTheServersItemsAndInventory() throws Exception {
        // The start runs with a session and no stored items, so the item list has to come from the
        // server.
        signIn();
        // A new item counts one piece, so the inventory's answer shows in its uses left.
        waitFor(() -> ItemList.findById(301) != null && ItemList.findById(301).getUsageCountLeft() == 3);
        assertEquals(2, ItemList.getItems().size());

        // Clearing the static list and loading it again from the database shows the server's items
        // were persisted, including the uses-left value from the inventory answer.
        ItemList.clearList();
        ItemList.initLocalItemList();
        assertEquals(2, ItemList.getItems().size());
        assertEquals(1, ItemList.findById(301).getCount());
        assertEquals(3, ItemList.findById(301).getUsageCountLeft());
    }
}
