package com.aldevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.aldevan.api.ApiAdapter;
import com.aldevan.host.Host;
import com.aldevan.market.inventory.ItemList;
import com.aldevan.mission.MissionList;
import com.aldevan.server.GameServer;
import com.aldevan.user.User;

import java.time.Duration;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        server = Host.prepare();
    }

    /** Static state outlives the test's application, and the next start must find none. */
    @After
    public void resetGame() {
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
        ReflectionHelpers.setStaticField(MissionList.class, "postponedUntil", null);
    }

    /** A player of the stand-in server, stored as the game's user with its session; the game then
     * starts as it would with that user stored. */
    protected User signIn() {
        User user = new User("vito", "vito@example.org");
        user.setId(7);
        user.setToken(server.signIn("vito@example.org", "vito"));
        user.persist();
        ((ApplicationResolver) RuntimeEnvironment.getApplication()).onCreate();
        return ApplicationResolver.getCurrentUser();
    }

    protected static LocationManager locationManager() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** A GPS fix here, past the 45 s between the updates that LocationController asks for. */
    protected static void walkTo(double latitude, double longitude) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
