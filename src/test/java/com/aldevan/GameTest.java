package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import com.aldevan.api.ApiAdapter;
import com.aldevan.host.Host;
import com.aldevan.map.MapFragment;
import com.aldevan.market.inventory.ItemList;
import com.aldevan.mission.MissionList;
import com.aldevan.server.GameServer;
import com.aldevan.user.User;

import java.time.Duration;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: the stand-in server runs, and the game's static state is cleared after each
 * test (each test gets a new application and empty databases).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a freshly prepared server.
        server = Host.prepare();
    }

    /** Static state outlives the test's application, and the next start must find none. */
    @After
    public void resetGame() {
        server.unreachable = false;
        server.failing = false;
        server.dropTestingAccounts();
        ApplicationResolver.setCurrentUser(null);
        ApplicationResolver.setCameraReady(false);
        ApplicationResolver.setExternalInvoke(false);
        ApplicationResolver.getListOfPhotosToEval().clear();
        ApiAdapter.resetToken();
        MissionList.setActiveMission(null);
        MissionList.resetPendingAlarms();
        MissionList.clearLists();
        ItemList.clearList();
        ApplicationResolver.setLocationController(null);
        // A private static field, reset by reflection.
        ReflectionHelpers.setStaticField(MissionList.class, "postponedUntil", null);
    }

    protected ActivityController<MainActivity> mainScreen;
    protected MainActivity main;
    protected GoogleMapActivity map;

    /** The main screen on its map tab, once the map has the server's missions. */
    protected void openMap() throws Exception {
        // Signed in first, so the main screen starts with a stored user.
        signIn();
        locationManager();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        map = (GoogleMapActivity) ((MapFragment) ApplicationResolver.getAppFragment()).getHostedActivity();
        // Three seconds of looper time let delayed startup work run before the wait for missions.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Waits until both of the server's missions are listed.
        waitFor(() -> MissionList.getAvailableMissions().size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the scheduled fake call and opens the call screen it starts. */
    protected IncomingCallActivity ring() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        alarms().fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric only records started activities, so the recorded intent is built into a real
        // call screen.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), call.getComponent().getClassName());
        return Robolectric.buildActivity(IncomingCallActivity.class, call).setup().get();
    }

    /** A player of the stand-in server, stored as the game's user with its session; the game then
     * starts as it would with that user stored. */
    protected User signIn() {
        User user = new User("vito", "vito@example.org");
        user.setId(7);
        user.setToken(server.signIn("vito@example.org", "vito"));
        user.persist();
        ((ApplicationResolver) RuntimeEnvironment.getApplication()).onCreate();
        // onCreate is called again by hand so start reads the user just stored.
        return ApplicationResolver.getCurrentUser();
    }

    protected static LocationManager locationManager() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** A GPS fix here, past the 45 s between the updates that LocationController asks for. */
    protected static void walkTo(double latitude, double longitude) {
        // 50 s is more than the 45 s interval, so the fix is not dropped as too soon.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Android counts a fix without time and elapsed-realtime as incomplete, so both are set.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A thread's wait for a request of this sync type, registered before the request. */
    protected static CountDownLatch waiter(int syncType) {
        CountDownLatchHelper.initCountDownLatch(syncType);
        return CountDownLatchHelper.getCountDownLatch(syncType);
    }

    /** The requests sent so far have their answers (they run one after another) and their callbacks ran. */
    protected static void answered() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A marker queued on the serial executor runs only after every earlier task, so its
        // countdown means all sent requests have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Bounded at 10 s so a hung request fails the test instead of blocking it.
        assertEquals(true, done.await(10, TimeUnit.SECONDS));
        // Then the main looper runs the callbacks those requests posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep lets the server's threads progress between looper runs.
            Thread.sleep(20);
        }
    }
}
