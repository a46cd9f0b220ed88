/*
 * Keeps the in-memory mission state in static fields: missions keyed by id, a backup copy, the
 * active mission, a one-slot list of pending alarms, and a postpone deadline. Missions are loaded
 * from the local content provider or requested over the network. Each location update goes to
 * checkTaskDistance or checkMissionsDistances. The first shows the distance to the active task and
 * binds the task-ending broadcast once the user is inside its radius. The second schedules an
 * incoming-call broadcast for the nearest listed mission in range, and a recorded alarm blocks
 * both until resetPendingAlarms or clearLists empties the list.
 */
package com.aldevan.mission;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.api.ApiAdapter;
import com.aldevan.broadcast.IncomingCallNotificationReceiver;
import com.aldevan.map.ServiceNotAvailableException;
import com.aldevan.mission.task.TaskContentProvider;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MissionList {

    /* Map is used here to be able to access mission by id. Mission Id is the Map key */
    private static Map<Integer, Mission> availableMissions = new HashMap<Integer, Mission>();
    /**
     * Snapshot of availableMissions taken by clearLists; restoreBackup makes it the live map
     * again.
     */
    private static Map<Integer, Mission> availableMissionsBak = new HashMap<Integer, Mission>();
    /**
     * Set by addMission for any mission with active status and not reset by clearLists, so it
     * keeps its value across a reload unless another active mission replaces it.
     */
    private static Mission activeMission;
    /**
     * Acts as a gate: while it holds an alarm, checkTaskDistance shows nothing and
     * scheduleFakeCallScreen schedules nothing.
     */
    private static List<PendingIntent> pendingAlarms = new LinkedList<PendingIntent>();
    /**
     * Null until postponeAlarms is called; scheduling is blocked while this time lies in the
     * future.
     */
    private static Calendar postponedUntil;

    public static void addPendingAlarm(PendingIntent alarm) {
        /* There can be at most 1 pending alarm per list, not more */
        if (MissionList.pendingAlarms.size() == 0) {
            MissionList.pendingAlarms.add(alarm);
        }
    }

    /**
     * Reopens the gate so the next location update can show distance or schedule again; alarms
     * already handed to AlarmManager are not cancelled here.
     */
    public static void resetPendingAlarms() {
        MissionList.pendingAlarms.clear();
    }

    /**
     * Rebuilds availableMissions from every row of the mission provider; clearLists(false) first
     * saves the old map as the backup but leaves the database rows in place.
     */
    public static void initLocalMissionList() {
        // create backups and clear active list
        MissionList.clearLists();

        // load missions from local db
        MissionContentProvider missionContentProvider = new MissionContentProvider();
        Cursor missionCursor = missionContentProvider.query(
                MissionContentProvider.CONTENT_URI,
                MissionContentProvider.getAvailableProjection(),
                null,
                null,
                null
        );

        // iterate through missions to add them
        for (missionCursor.moveToFirst(); !missionCursor.isAfterLast(); missionCursor.moveToNext()) {
            Mission mission = new Mission(missionCursor);
            MissionList.addMission(mission);

            if (mission.getStatus() == Mission.STATUS_ACTIVE) {
                // addMission already sets an active mission as the active one, so this repeats it;
                // with several active rows the last one read wins.
                MissionList.setActiveMission(mission);
            }
        }
        missionCursor.close();
    }

    public static boolean hasActiveMission() {
        return !(MissionList.activeMission == null);
    }

    public static boolean hasActiveTask() {
        return !(MissionList.activeMission == null || MissionList.activeMission.getActiveTask() == null);
    }

    /**
     * Starts the list request and blocks the caller for at most 250 ms on the latch; it returns
     * normally whether or not the latch was counted down in time, and an interrupt is swallowed.
     */
    public static void initNetworkMissionList() {
        try {
            CountDownLatchHelper.initCountDownLatch(CountDownLatchHelper.LIST_MISSIONS_SYNC);
            ApiAdapter.listMissions();
            CountDownLatchHelper.getCountDownLatch(CountDownLatchHelper.LIST_MISSIONS_SYNC).await(250, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

        }
    }

    public static void clearLists() {
        MissionList.clearLists(false);

    }

    /**
     * With cleanUserDb true it also deletes every row from the mission and task providers; the
     * backup is a copy made before clearing, so restoreBackup brings back the previous in-memory
     * list but not the deleted rows.
     */
    public static void clearLists(boolean cleanUserDb) {
        MissionList.availableMissionsBak = new HashMap<Integer, Mission>(MissionList.availableMissions);
        MissionList.availableMissions.clear();
        MissionList.pendingAlarms.clear();

        if (cleanUserDb) {
            ApplicationResolver.getAppContext().getContentResolver().delete(
                    MissionContentProvider.CONTENT_URI,
                    null,
                    null
            );

            ApplicationResolver.getAppContext().getContentResolver().delete(
                    TaskContentProvider.CONTENT_URI,
                    null,
                    null
            );
        }
    }

    public static void restoreBackup() {
        MissionList.availableMissions = MissionList.availableMissionsBak;
    }

    /**
     * A mission whose id is already present replaces the old entry.
     */
    public static void addMission(Mission mission) {
        if (mission == null) {
            throw new NullPointerException("Trying to add null mission to list of available missions");
        }

        MissionList.availableMissions.put(mission.getId(), mission);

        if (mission.getStatus() == Mission.STATUS_ACTIVE) {
            MissionList.setActiveMission(mission);
        }
    }

    public static void addMissions(List<Mission> missionList) {
        for (Mission mission : missionList) {
            MissionList.addMission(mission);
        }
    }

    public static void setActiveMission(Mission mission) {
        MissionList.activeMission = mission;
    }

    public static Mission getActiveMission() {
        return MissionList.activeMission;
    }

    /**
     * Returns only missions with STATUS_LISTED, in a new list in HashMap iteration order, so
     * callers get no fixed ordering and can change the result without touching the map.
     */
    public static List<Mission> getAvailableMissions() {
        List<Mission> freeMissions = new LinkedList<Mission>();

        for (Mission mission : MissionList.availableMissions.values()) {
            if (mission.getStatus() == Mission.STATUS_LISTED) {
                freeMissions.add(mission);
            }
        }

        return freeMissions;
    }

    /**
     * Same filter as getAvailableMissions but for solved missions; the result is a fresh list.
     */
    public static List<Mission> getFinishedMissions() {
        List<Mission> finishedMissions = new LinkedList<Mission>();

        for (Mission mission : MissionList.availableMissions.values()) {
            if (mission.getStatus() == Mission.STATUS_SOLVED) {
                finishedMissions.add(mission);
            }
        }

        return finishedMissions;
    }

    /**
     * Throws ServiceNotAvailableException when there is no fix; otherwise nothing happens unless
     * there is an active task and no pending alarm.
     */
    public static void checkTaskDistance(Location userPosition) throws ServiceNotAvailableException {

        if (userPosition == null) {
            throw new ServiceNotAvailableException("Location not available");
        }

        if (MissionList.activeMission != null &&
            MissionList.activeMission.getActiveTask() != null &&
            MissionList.pendingAlarms.size() <= 0
        ){
            // Distance in metres is truncated to an int, e.g. 123.9 m to a task named "Bridge"
            // shows "Bridge: 123m".
            String message = MissionList.activeMission.getActiveTask().getName() +
                             ": " + (int)userPosition.distanceTo(MissionList.activeMission.getActiveTask().getTargetPosition()) +
                             "m";
            ApplicationResolver.getActionBar().setActionBarMessage(message);

            // Task ending is bound only when the camera is not ready and the user is within the
            // task's acceptable radius, e.g. 18 m with radius 20 qualifies and 21 m does not.
            if (
                MissionList.pendingAlarms.size() == 0 &&
                !ApplicationResolver.isCameraReady() &&
                userPosition.distanceTo(MissionList.activeMission.getActiveTask().getTargetPosition())
                    <= MissionList.activeMission.getActiveTask().getAcceptableRadius()
            ){
                MissionList.activeMission.bindTaskEndingBroadcast();
            }
        }
    }

    /**
     * Picks the nearest listed mission whose own acceptable radius contains the user. For example,
     * mission A at 40 m with radius 50 and mission B at 30 m with radius 20 gives A, because B is
     * closer but out of its range. A null result makes scheduleFakeCallScreen do nothing.
     */
    public static void checkMissionsDistances(Location userPosition) throws ServiceNotAvailableException {
        if (userPosition == null) {
            throw new ServiceNotAvailableException("Location not available");
        }

        Mission closestMission = null;
        // Starting at Integer.MAX_VALUE means the first in-range distance always replaces it.
        double closestDistance = Integer.MAX_VALUE;

        for (Mission mission : MissionList.availableMissions.values()) {
            if (mission.getStatus() == Mission.STATUS_LISTED) {
                double currentDistance = userPosition.distanceTo(mission.getPosition());
                if (currentDistance < closestDistance && currentDistance <= mission.getAcceptableRadius()) {
                    closestDistance = currentDistance;
                    closestMission = mission;
                }
            }
        }

        MissionList.scheduleFakeCallScreen(closestMission);
    }

    public static Mission findById(int missionId) {
        return MissionList.availableMissions.get(missionId);
    }

    /**
     * Returns the first mission, in map iteration order, whose active task target lies strictly
     * within 10 units of the point on both axes; GeoPoint E6 units are millionths of a degree, so
     * a difference of exactly 10 does not match.
     */
    public static Mission findByGeoPoint(GeoPoint geoPoint) {
        for (Mission mission : MissionList.availableMissions.values()) {
            GeoPoint taskPosition = Helper.locationToGeoPoint(mission.getActiveTask().getTargetPosition());
            int maxError = 10;
            int minLatitude = geoPoint.getLatitudeE6() - maxError;
            int maxLatitude = geoPoint.getLatitudeE6() + maxError;
            int minLongitude = geoPoint.getLongitudeE6() - maxError;
            int maxLongitude = geoPoint.getLongitudeE6() + maxError;

            if (
                taskPosition.getLatitudeE6() > minLatitude &&
                taskPosition.getLatitudeE6() < maxLatitude &&
                taskPosition.getLongitudeE6() > minLongitude &&
                taskPosition.getLongitudeE6() < maxLongitude
            ) {
                return mission;
            }
        }

        return null;
    }

    /**
     * Concatenates array1 and then array2 into a new array; duplicates are kept and neither input
     * is changed.
     */
    public static Mission[] mergeArrays(Mission[] array1, Mission[] array2) {
        List<Mission> mergedList = new ArrayList<Mission>(array1.length + array2.length);

        Collections.addAll(mergedList, array1);
        Collections.addAll(mergedList, array2);

        return mergedList.toArray(new Mission[mergedList.size()]);
    }

    /**
     * Returns early for no mission, an alarm already pending, or a postpone not yet expired.
     * Otherwise it sets a wake-up alarm five seconds from now that broadcasts the mission id to
     * IncomingCallNotificationReceiver, and records it so that later location updates are gated.
     */
    private static void scheduleFakeCallScreen(Mission mission) {
        if ( mission == null ||
            MissionList.pendingAlarms.size() > 0 ||
            (MissionList.postponedUntil != null && MissionList.postponedUntil.getTime().compareTo(new Date()) > 0)
        ) {
            return;
        }

        Calendar scheduledTime = Calendar.getInstance();
        scheduledTime.setTime(new Date());
        scheduledTime.add(Calendar.SECOND, 5);

        Intent intent = new Intent(ApplicationResolver.getAppContext(), IncomingCallNotificationReceiver.class);
        intent.putExtra("missionId", mission.getId());
        // Fixed request code: FLAG_UPDATE_CURRENT puts this mission's id into a PendingIntent
        // that still exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            ApplicationResolver.getAppContext(),
            123123123,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        );

        MissionList.addPendingAlarm(pendingIntent);

        AlarmManager alarmManager = (AlarmManager)ApplicationResolver.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            scheduledTime.getTimeInMillis(),
            pendingIntent
        );
    }

    /**
     * Scans the values linearly; since addMission keys each mission by getId, it finds the same
     * mission as findById.
     */
    public static Mission getById(int id) {
        for (Mission mission : MissionList.availableMissions.values()) {
            if (mission.getId() == id)
                return mission;
        }

        return null;
    }

    /**
     * Blocks new call alarms for 30 minutes from now; an alarm already set still fires, and the
     * pending list is left unchanged.
     */
    public static void postponeAlarms() {
        MissionList.postponedUntil = Calendar.getInstance();
        MissionList.postponedUntil.setTime(new Date());
        MissionList.postponedUntil.add(Calendar.MINUTE, 30);
    }
}
