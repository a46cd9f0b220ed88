package com.aldevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldevan.api.ApiAdapter;
import com.aldevan.host.Host;
import com.aldevan.market.inventory.ItemList;
import com.aldevan.mission.MissionList;
import com.aldevan.server.GameServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
