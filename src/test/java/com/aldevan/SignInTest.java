/*
 * Drives SplashActivity's login and registration windows against the server. Registering records
 * the player and restarts the splash, and the test builds a fresh splash to stand for that
 * restart. A good login starts MainActivity, finishes the splash, stores the user with a token,
 * and loads places and achievements. A wrong password or an unreachable server restarts the splash
 * with the login window and releases the waiting latches. A taken nickname is refused.
 */
package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldevan.location.GameLocationList;
import com.aldevan.user.User;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends GameTest {

    /**
     * Holds the splash currently under test; nextScreen reads its started intents, so it is
     * reassigned on every reopen.
     */
    private SplashActivity splash;

    private View window() {
        // Login and registration use separate dialogs, so whichever holds login_button or
        // register_button supplies the root view to search.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.login_button) != null
                ? ShadowDialog.getLatestDialog().findViewById(R.id.login_button).getRootView()
                : ShadowDialog.getLatestDialog().findViewById(R.id.register_button).getRootView();
    }

    private void type(int id, String text) {
        ((EditText) window().findViewById(id)).setText(text);
    }

    private void register(String email, String nick, String password) throws Exception {
        // From the login window this opens registration, then fills both password fields the same
        // so the confirmation matches.
        window().findViewById(R.id.login_registration).performClick();
        type(R.id.register_email, email);
        type(R.id.register_nickname, nick);
        type(R.id.register_password, password);
        type(R.id.register_confirm_password, password);
        window().findViewById(R.id.register_button).performClick();
    }

    private void logIn(String email, String password) {
        type(R.id.login_nickname, email);
        type(R.id.login_password, password);
        window().findViewById(R.id.login_button).performClick();
    }

    /** The splash opens the next screen through the activity it was started in. */
    private Intent nextScreen() throws Exception {
        // A one-element array lets the lambda record the intent it found, since a lambda may
        // capture only effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A player registered through the window; the splash that registration reopens is open. */
    private void registerAndReopen(String email, String nick) throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        register(email, nick, "secret");
        // Waits until the server holds the new player before checking the restart.
        waitFor(() -> server.player(email) != null);
        assertEquals(SplashActivity.class.getName(), nextScreen().getComponent().getClassName());
        // A fresh splash stands for the screen that registration restarts, and the next steps run
        // on it.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void registeredUserLogsInAndReachesTheMainScreen() throws Exception {
        registerAndReopen("vito@example.org", "vito");
        logIn("vito@example.org", "secret");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // A successful login starts MainActivity and finishes the splash.
        assertTrue(splash.isFinishing());

        User stored = User.initLocalUser();
        assertEquals("vito", stored.getUsername());
        // The stored user keeps the nickname, not the email, along with a session token.
        assertNotNull(stored.getToken());
    }

    @Test
    public void firstLoginFetchesThePlacesAndAchievements() throws Exception {
        registerAndReopen("vito@example.org", "vito");
        logIn("vito@example.org", "secret");
        waitFor(() -> GameLocationList.getAvailableGameLocations().size() == 2
                && ApplicationResolver.getCurrentUser().getAchievements().size() == 1);
        // The first login brings two places and one achievement, "Tourist".
        assertEquals("Tourist", ApplicationResolver.getCurrentUser().getAchievements().get(0).getName());
    }

    @Test
    public void wrongPasswordBringsTheLoginWindowBack() throws Exception {
        registerAndReopen("mike@example.org", "mike");
        logIn("mike@example.org", "wrong");
        Intent again = nextScreen();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        // A wrong password restarts the splash and sets no current user.
        assertNull(ApplicationResolver.getCurrentUser());

        splash = Robolectric.buildActivity(SplashActivity.class, again).setup().get();
        // Built from that restart intent, the splash shows the login window again.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_button));
    }

    @Test
    public void anUnreachableServerBringsTheLoginBackAndReleasesItsWaiters() throws Exception {
        // The server is unreachable from the start, so registration and login each fail.
        server.unreachable = true;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountDownLatch registered = waiter(CountDownLatchHelper.REGISTER_SYNC);
        register("vito@example.org", "vito", "secret");
        assertEquals(SplashActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The failed registration still restarts the splash and brings REGISTER_SYNC to zero.
        assertEquals(0, registered.getCount());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountDownLatch loggedIn = waiter(CountDownLatchHelper.LOGIN_SYNC);
        logIn("vito@example.org", "secret");
        assertEquals(SplashActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The failed login likewise restarts the splash and brings LOGIN_SYNC to zero.
        assertEquals(0, loggedIn.getCount());

        // A stored user's start and session check fail too: the login window shows.
        CountDownLatch achievements = waiter(CountDownLatchHelper.LIST_ACHIEVEMENTS_SYNC);
        signIn();
        CountDownLatch checked = waiter(CountDownLatchHelper.VALIDATE_SESSION);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answered();
        assertEquals(0, achievements.getCount());
        assertEquals(0, checked.getCount());
        // After answered(), both latches are at zero and the login window shows.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_button));
    }

    @Test
    public void registrationTakesANewNicknameOnly() throws Exception {
        registerAndReopen("tony@example.org", "tony");
        // A second registration reusing the nickname "tony" with a new email must be refused.
        register("other@example.org", "tony", "secret");
        nextScreen();
        // nextScreen waits for the splash to restart first, so the server is checked only after
        // the attempt ends; it has no record of the new email.
        assertNull(server.player("other@example.org"));
    }
}
