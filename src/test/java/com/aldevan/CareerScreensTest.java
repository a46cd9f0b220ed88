/*
 * Checks the career screens against a user read back from the database. The career pages show the
 * user's name, money and experience. A rank of the mafia tree opens the overview pager at that
 * rank, while the player's own rank opens the career. A recycled achievement tile takes the frame
 * of its new level, the about screen finishes after a tap, and the story tab lists a mission's
 * played tasks newest first with their dialog lines.
 */
package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.mission.story.MissionActivity;
import com.aldevan.mission.story.MissionFragment;
import com.aldevan.user.User;
import com.aldevan.user.career.CareerActivity;
import com.aldevan.user.career.MafiaOverviewActivity;
import com.aldevan.user.career.MafiaTreeActivity;
import com.aldevan.user.career.achievement.Achievement;
import com.aldevan.user.career.achievement.AchievementsGridViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

public class CareerScreensTest extends GameTest {

    /**
     * Task 11 carries a dialog field that is itself a JSON array escaped inside a string, with two
     * messages, while task 12 has no dialog.
     */
    private static final String TASKS = "[{\"id\":11,\"mission_id\":1,\"name\":\"Meet Tony\",\"description\":\"Tony waits by the cranes.\","
            + "\"reward_xp\":1,\"reward_money\":2,\"is_photo_required\":true,\"position\":\"(48.141,17.121)\",\"acceptable_radius\":30,"
            + "\"photo_start\":\"http://127.0.0.1:1/a.png\",\"photo_end\":\"http://127.0.0.1:1/b.png\","
            + "\"dialog\":\"[{\\\"name\\\":\\\"Tony\\\",\\\"text\\\":\\\"You're late.\\\"},{\\\"name\\\":\\\"You\\\",\\\"text\\\":\\\"Traffic.\\\"}]\"},"
            + "{\"id\":12,\"mission_id\":1,\"name\":\"Warehouse\",\"description\":\"Photograph the warehouse door.\",\"reward_xp\":1,"
            + "\"reward_money\":2,\"is_photo_required\":true,\"position\":\"(48.142,17.123)\",\"acceptable_radius\":30,"
            + "\"photo_start\":\"http://127.0.0.1:1/c.png\",\"photo_end\":\"http://127.0.0.1:1/d.png\"}]";

    /**
     * Returns the user as initLocalUser reads it back from the database, so the test compares
     * against the stored form rather than the object it built.
     */
    private static User storeUser() {
        User user = new User("vito", "vito@example.org");
        user.setId(7);
        user.setMoney(500);
        user.setExperience(120);
        user.persist();
        return User.initLocalUser();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void careerPagesShowTheUser() {
        User user = storeUser();
        CareerActivity career = Robolectric.buildActivity(CareerActivity.class).setup().get();
        assertEquals("vito", text(career, R.id.labelUserName));
        assertEquals("500 $", text(career, R.id.labelMoney));
        ((ViewPager) career.findViewById(R.id.pagerCareer)).setCurrentItem(3);
        // Switching to page 3 and idling the looper lets the page with the experience label build.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(user.getExperienceFormatted(), text(career, R.id.labelExperience));
        // The label must start with the stored 120; the part after the slash is left to
        // getExperienceFormatted.
        assertTrue(text(career, R.id.labelExperience).startsWith("120/"));
    }

    @Test
    public void aRankOfTheTreeOpensItsOverviewPageAndTheOwnRankTheCareer() {
        storeUser();
        MafiaTreeActivity tree = Robolectric.buildActivity(MafiaTreeActivity.class).setup().get();
        tree.findViewById(R.id.buttonCapo).performClick();
        // The click only records the started intent, so the overview activity is then built from
        // that intent.
        Intent overview = shadowOf(tree).getNextStartedActivity();
        assertEquals(MafiaOverviewActivity.class.getName(), overview.getComponent().getClassName());

        MafiaOverviewActivity pages = Robolectric.buildActivity(MafiaOverviewActivity.class, overview).setup().get();
        // For the caporegime the pager opens on item 2, so previous is enabled.
        assertEquals(2, ((ViewPager) pages.findViewById(R.id.pager)).getCurrentItem());
        RoboMenu menu = new RoboMenu(pages);
        pages.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_previous).isEnabled());
        assertEquals(pages.getString(R.string.action_next), menu.findItem(R.id.action_next).getTitle().toString());
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        boolean shown = false;
        // The ViewPager keeps neighbouring pages as children too, so the loop searches every child
        // for the rank title rather than relying on one index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.rank_title);
            shown |= title.getText().toString().equals("Rank 3: Caporegime");
        }
        assertTrue(shown);

        // The player's own rank opens the career screen, not the overview.
        tree.findViewById(R.id.buttonAssociate).performClick();
        assertEquals(CareerActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledAchievementTileTakesTheFrameOfItsNewLevel() throws Exception {
        storeUser();
        Robolectric.buildActivity(CareerActivity.class).setup();
        AchievementsGridViewAdapter adapter = new AchievementsGridViewAdapter(RuntimeEnvironment.getApplication());
        adapter.setAchievements(new ArrayList<Achievement>(Arrays.asList(achievement(201, 3), achievement(202, 1))));
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        View gold = adapter.getView(0, null, grid);
        View wooden = adapter.getView(1, null, grid);
        // The level 3 tile built for position 0 is passed back as the convertView for position 1,
        // which is level 1. Its background must become the same frame as a fresh level 1 tile and
        // differ from the level 3 frame.
        View recycled = adapter.getView(1, adapter.getView(0, null, grid), grid);
        assertTrue(frame(wooden).sameAs(frame(recycled)));
        assertFalse(frame(gold).sameAs(frame(recycled)));
    }

    private static Achievement achievement(int id, int level) throws Exception {
        // Only the id and level vary; every other field is fixed.
        return new Achievement(new JSONObject("{\"id\":" + id + ",\"name\":\"a\",\"description\":\"d\",\"reward_xp\":1,\"reward_money\":1,"
                + "\"required_locations_count\":1,\"required_tasks_count\":0,\"awarded\":true,\"level\":" + level + "}"));
    }

    private static Bitmap frame(View tile) {
        // The cast assumes the tile's background is a BitmapDrawable.
        return ((BitmapDrawable) tile.getBackground()).getBitmap();
    }

    @Test
    public void aboutOpensAndClosesWithAShot() {
        storeUser();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Location Game", text(about, R.id.titleLabel));
        about.findViewById(R.id.imageBullet).performClick();
        // Advancing the main looper two seconds lets the delayed finish after the tap run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(about.isFinishing());
    }

    @Test
    public void storyShowsThePlayedTasksNewestFirstWithTheirDialog() throws Exception {
        storeUser();
        Mission mission = new Mission();
        mission.setId(1);
        mission.setStatus(Mission.STATUS_ACTIVE);
        mission.setTasksFromJson(TASKS);
        mission.setActiveTask(12);
        // The mission is only added to the in-memory list, not persisted. With task 12 active,
        // both tasks count as played.
        MissionList.addMission(mission);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the one hosting the story fragment.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        MissionActivity story = (MissionActivity) ((MissionFragment) ApplicationResolver.getAppFragment()).getHostedActivity();
        ViewPager pager = (ViewPager) story.findViewById(R.id.storyPager);
        assertEquals(2, pager.getAdapter().getCount());

        // Page 0 holds the newest task, 12, and page 1 holds task 11.
        assertEquals("Photograph the warehouse door.", pageText(pager, 0, R.id.task_description));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tony waits by the cranes.", pageText(pager, 1, R.id.task_description));
        LinearLayout content = (LinearLayout) page(pager, 1).findViewById(R.id.mission_content);
        // In mission_content the dialog's two messages sit at children 2 and 3, after two other
        // views.
        assertEquals("You're late.", ((TextView) content.getChildAt(2).findViewById(R.id.message_text)).getText().toString());
        assertEquals("Traffic.", ((TextView) content.getChildAt(3).findViewById(R.id.message_text)).getText().toString());
    }

    private static android.view.View page(ViewPager pager, int position) {
        android.support.v4.app.FragmentStatePagerAdapter adapter = (android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter();
        // For a position it already holds, FragmentStatePagerAdapter.instantiateItem returns the
        // existing fragment, so this reads the page the pager built.
        return ((android.support.v4.app.Fragment) adapter.instantiateItem(pager, position)).getView();
    }

    private static String pageText(ViewPager pager, int position, int id) {
        return ((TextView) page(pager, position).findViewById(id)).getText().toString();
    }
}
