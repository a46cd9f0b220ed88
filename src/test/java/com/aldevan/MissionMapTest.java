package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.user.User;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

public class MissionMapTest extends GameTest {

    @Test
    public void mapListsTheAvailableMissions() throws Exception {
        openMap();
        ListView list = (ListView) map.findViewById(R.id.missionlist);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void walkingIntoAMissionRingsAndAcceptingTakesIt() throws Exception {
        openMap();
        walkTo(48.1400, 17.1201);
        IncomingCallActivity call = ring();
        assertEquals("The Docks", ((android.widget.TextView) call.findViewById(R.id.incoming_call_mission_info)).getText().toString());

        call.acceptCall();
        assertTrue(call.isFinishing());
        waitFor(() -> MissionList.getActiveMission() != null && MissionList.getActiveMission().getStatus() == Mission.STATUS_ACTIVE
                && MissionList.getActiveMission().getActiveTask() != null);
        assertEquals(1, MissionList.getActiveMission().getId());
        assertEquals(11, MissionList.getActiveMission().getActiveTask().getId());
        assertEquals(Integer.valueOf(Mission.STATUS_ACTIVE), server.player("vito@example.org").missionStatus.get(1));
    }

    @Test
    public void decliningPostponesTheNextCall() throws Exception {
        openMap();
        walkTo(48.1400, 17.1201);
        ring().declineCall();
        assertNull(MissionList.getActiveMission());

        walkTo(48.1420, 17.1001);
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
        assertEquals("The Docks", ((android.widget.TextView) ring().findViewById(R.id.incoming_call_mission_info)).getText().toString());
    }

    @Test
    public void reachingTheActiveTaskEnablesTheCamera() throws Exception {
        openMap();
        walkTo(48.1400, 17.1201);
        ring().acceptCall();
        waitFor(() -> MissionList.hasActiveTask());

        walkTo(48.1410, 17.1210);
        assertTrue(ApplicationResolver.isCameraReady());
        ShadowAlarmManager.ScheduledAlarm ending = alarms().peekNextScheduledAlarm();
        assertNotNull(ending);
        alarms().fireAlarm(ending);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("camera", main.getSupportActionBar().getSelectedTab().getTag());
    }

    @Test
    public void visitingAPlacePaysTheUser() throws Exception {
        openMap();
        waitFor(() -> com.aldevan.location.GameLocationList.getAvailableGameLocations().size() == 2);
        walkTo(48.1440, 17.1081);
        User user = ApplicationResolver.getCurrentUser();
        waitFor(() -> user.getMoney() == 25);
        assertEquals(15, user.getExperience());
        assertEquals(25, User.initLocalUser().getMoney());
    }
}
