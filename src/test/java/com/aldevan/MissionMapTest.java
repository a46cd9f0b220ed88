/*
 * Drives the mission map screen through the base class helpers openMap, walkTo and ring. Walking
 * near a listed mission rings an incoming call. Accepting the call assigns the mission on the
 * server and starts its first task, and a failed assignment gives the mission back. Declining
 * postpones further calls. The location listeners follow the screen's lifecycle. Reaching the
 * active task readies the camera, and a scheduled alarm switches to it. Visiting a place pays
 * money and experience.
 */
package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.user.User;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

public class MissionMapTest extends GameTest {

    @Test
    public void mapListsTheAvailableMissions() throws Exception {
        openMap();
        ListView list = (ListView) map.findViewById(R.id.missionlist);
        // The adapter holds one row for each of the two missions the map offers.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void walkingIntoAMissionRingsAndAcceptingTakesIt() throws Exception {
        openMap();
        // This point lies beside mission 1, "The Docks", so arriving there rings the incoming
        // call.
        walkTo(48.1400, 17.1201);
        IncomingCallActivity call = ring();
        assertEquals("The Docks", ((android.widget.TextView) call.findViewById(R.id.incoming_call_mission_info)).getText().toString());

        call.acceptCall();
        // Accepting finishes the call screen at once, but the assignment completes later, so the
        // test waits for an active mission with an active task.
        assertTrue(call.isFinishing());
        waitFor(() -> MissionList.getActiveMission() != null && MissionList.getActiveMission().getStatus() == Mission.STATUS_ACTIVE
                && MissionList.getActiveMission().getActiveTask() != null);
        assertEquals(1, MissionList.getActiveMission().getId());
        assertEquals(11, MissionList.getActiveMission().getActiveTask().getId());
        // Mission 1 begins with task 11, and the server records the player's status for mission 1
        // as active.
        assertEquals(Integer.valueOf(Mission.STATUS_ACTIVE), server.player("vito@example.org").missionStatus.get(1));
    }

    @Test
    public void anAssignTheServerCannotTakeGivesTheMissionBack() throws Exception {
        openMap();
        walkTo(48.1400, 17.1201);
        IncomingCallActivity call = ring();
        // The server is made unreachable only after the call rings, so the assignment is the
        // request that fails.
        server.unreachable = true;
        CountDownLatch assigned = waiter(CountDownLatchHelper.ASSIGN_MISSION_SYNC);
        call.acceptCall();
        answered();
        assertEquals(0, assigned.getCount());
        assertNull(MissionList.getActiveMission());
        // After the failure the latch is released, no mission is active, and mission 1 is back to
        // STATUS_LISTED.
        assertEquals(Mission.STATUS_LISTED, MissionList.findById(1).getStatus());
        // The sync progress bar is hidden again rather than left spinning.
        assertEquals(View.GONE, main.findViewById(R.id.sync_progressBar).getVisibility());

        // The list's refresh fails as well, and its wait ends.
        MissionList.initNetworkMissionList();
        answered();
        // The LIST_MISSIONS_SYNC latch is read straight from CountDownLatchHelper, because the
        // refresh uses the helper's shared latch.
        assertEquals(0, CountDownLatchHelper.getCountDownLatch(CountDownLatchHelper.LIST_MISSIONS_SYNC).getCount());
        assertEquals(View.GONE, main.findViewById(R.id.sync_progressBar).getVisibility());
    }

    @Test
    public void theMapListensForTheLocationOnlyWhileItIsShown() throws Exception {
        openMap();
        LocationManager manager = locationManager();
        // The location controller and one position marker, however often the list is refreshed.
        map.updateMissionListView();
        map.updateMissionListView();
        // Two refreshes still leave two listeners, so refreshing never registers duplicates.
        assertEquals(2, shadowOf(manager).getLocationUpdateListeners().size());
        mainScreen.pause();
        // Pausing removes one listener and resuming adds it back.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        mainScreen.resume();
        assertEquals(2, shadowOf(manager).getLocationUpdateListeners().size());

        assertEquals(1, shadowOf(manager).getGpsStatusListeners().size());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Idling the main looper delivers the provider change, after which the GPS status listener
        // is unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getGpsStatusListeners().size());

        // Once the screen is gone, the next map screen makes a controller of its own.
        mainScreen.pause().stop().destroy();
        // Destroying the screen clears the application's location controller and leaves no
        // location listener registered.
        assertNull(ApplicationResolver.getLocationController());
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void decliningPostponesTheNextCall() throws Exception {
        openMap();
        walkTo(48.1400, 17.1201);
        ring().declineCall();
        // Declining leaves no mission active.
        assertNull(MissionList.getActiveMission());

        walkTo(48.1420, 17.1001);
        // This spot rings for a mission in the next test, but while calls are postponed, arriving
        // here schedules no alarm.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void aCallAfterTheDeclinedOneNamesTheNewMission() throws Exception {
        openMap();
        walkTo(48.1420, 17.1001);
        ring().declineCall();

        // The 30 minutes pass (the postponement reads the wall clock, which the host does not move).
        ReflectionHelpers.<Calendar>getStaticField(MissionList.class, "postponedUntil").add(Calendar.MINUTE, -31);
        walkTo(48.1400, 17.1202);
        // The call names "The Docks", the mission just reached, not the one declined at the first
        // spot.
        assertEquals("The Docks", ((android.widget.TextView) ring().findViewById(R.id.incoming_call_mission_info)).getText().toString());
    }

    @Test
    public void reachingTheActiveTaskEnablesTheCamera() throws Exception {
        openMap();
        walkTo(48.1400, 17.1201);
        ring().acceptCall();
        // The walk to the task only counts once the assignment has produced an active task.
        waitFor(() -> MissionList.hasActiveTask());

        // This point is the active task's location; reaching it readies the camera and schedules
        // an alarm.
        walkTo(48.1410, 17.1210);
        assertTrue(ApplicationResolver.isCameraReady());
        ShadowAlarmManager.ScheduledAlarm ending = alarms().peekNextScheduledAlarm();
        assertNotNull(ending);
        alarms().fireAlarm(ending);
        // After the alarm fires, idling the main looper runs the queued main-thread work before
        // the selected tab is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("camera", main.getSupportActionBar().getSelectedTab().getTag());
    }

    @Test
    public void visitingAPlacePaysTheUser() throws Exception {
        openMap();
        // Waiting for both places to load lets the walk below match one of them.
        waitFor(() -> com.aldevan.location.GameLocationList.getAvailableGameLocations().size() == 2);
        // The place at this point rewards 25 money and 15 experience.
        walkTo(48.1440, 17.1081);
        User user = ApplicationResolver.getCurrentUser();
        waitFor(() -> user.getMoney() == 25);
        assertEquals(15, user.getExperience());
        // The reward is also saved to the stored local user, not only the in-memory one.
        assertEquals(25, User.initLocalUser().getMoney());
    }
}
