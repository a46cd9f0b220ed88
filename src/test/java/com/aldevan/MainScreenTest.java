/*
 * Drives MainActivity under Robolectric after the base class signs a user in. The title shows the
 * user's name, and the action bar tabs follow the game state: "story" appears only once an active
 * mission exists. An external-invoke switch selects the camera tab only after the camera fragment
 * is enabled. The menu opens the about screen and logs out. Logout with an unreachable server
 * still releases its waiter.
 */
package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MainScreenTest extends GameTest {

    /**
     * Collects each tab's tag in bar order, so a test can compare both which tabs exist and their
     * order as one list.
     */
    private static List<Object> tabs(MainActivity main) {
        ActionBar bar = main.getSupportActionBar();
        List<Object> tags = new ArrayList<Object>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tags.add(bar.getTabAt(i).getTag());
        }
        return tags;
    }

    @Test
    public void showsTheUserAndTheTabsOfTheGameState() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title is checked through waitFor, so a title that is filled in later still passes
        // once it reads the user's name.
        waitFor(() -> "vito".equals(((TextView) main.findViewById(R.id.bar_titlespan)).getText().toString()));
        // With no mission there is no story tab, only map, mafia and photos.
        assertEquals(java.util.Arrays.asList("map", "mafia", "photos"), tabs(main));

        Mission mission = new Mission();
        mission.setId(1);
        mission.setStatus(Mission.STATUS_ACTIVE);
        MissionList.addMission(mission);
        main.initActionBarTabs();
        // Adding an active mission and rebuilding the tabs puts "story" second, right after "map".
        assertEquals(java.util.Arrays.asList("map", "story", "mafia", "photos"), tabs(main));
    }

    @Test
    public void anOutsideSwitchSelectsTheEnabledCamera() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApplicationResolver.setExternalInvoke(true);
        // The camera is not enabled yet, so the outside switch leaves the map tab selected.
        main.checkActivitySwitches();
        assertEquals("map", main.getSupportActionBar().getSelectedTab().getTag());

        main.enableFragment("camera");
        ApplicationResolver.setExternalInvoke(true);
        main.checkActivitySwitches();
        // Once the camera is enabled, the same switch selects the camera tab and clears the
        // external-invoke flag.
        assertEquals("camera", main.getSupportActionBar().getSelectedTab().getTag());
        assertEquals(false, ApplicationResolver.isExternalInvoke());

        main.resetFragments(null);
        // resetFragments(null) removes the camera tab, leaving the three base tabs.
        assertEquals(java.util.Arrays.asList("map", "mafia", "photos"), tabs(main));
    }

    @Test
    public void menuOpensAboutAndLogsOut() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler takes an ActionBarSherlock MenuItem, so Robolectric's RoboMenuItem is
        // wrapped in MenuItemWrapper.
        main.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(new RoboMenuItem(R.id.menu_settings)));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(new RoboMenuItem(R.id.menu_logout)));
        // Logout clears both the stored local user and the application's current user, then starts
        // SplashActivity.
        assertNull(User.initLocalUser());
        assertNull(ApplicationResolver.getCurrentUser());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutWithTheServerUnreachableReleasesItsWaiter() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server is set unreachable before logout, so the logout request fails.
        server.unreachable = true;
        CountDownLatch loggedOut = waiter(CountDownLatchHelper.LOGOUT_SYNC);
        main.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(new RoboMenuItem(R.id.menu_logout)));
        answered();
        // Even on that failure the LOGOUT_SYNC latch reaches zero, so nothing waiting on logout is
        // left blocked.
        assertEquals(0, loggedOut.getCount());
    }
}
