/*
 * Tests email and password sign-in, and password reset, against a LocalServer. Before each test
 * the server is made the app's web service and the user is signed out, and after each test the
 * server is closed. A test gives the server a canned status and body for a path, drives the
 * screen's submit methods, and reads back the request the app sent. Because the requests finish
 * off the main thread, the outcomes are polled with LocalServer.await: toast text, login state,
 * the device account and whether the screen finishes.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.ViewGroup;

import com.dradatro.android.LocalServer;
import com.dradatro.android.TestUser;
import com.dradatro.android.common.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Signing in with email and password against the web service (a server on this machine here). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class BoltLoginActivityTest {

    /**
     * One server per test, created in setUp and closed in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().useForTheApp();
        TestUser.signedOut();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Builds the sign-in screen and idles the looper. It asserts the screen stays open, which it
     * should for a signed-out user, before a test drives it.
     */
    private static BoltLoginActivity loginScreen() {
        BoltLoginActivity activity = Robolectric.buildActivity(BoltLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void rightPasswordSignsInAndSharesTheAccount() throws Exception {
        // A 200 answer carrying the user id 4711, a uidt and an access token. The test expects
        // these to end up in UserSettings2 and in the device account.
        server.answer("/auth/login", 200, "{\"userId\":4711,\"uidt\":\"u-4711\",\"accessToken\":\"access-token-4711\"}");
        BoltLoginActivity activity = loginScreen();

        activity.onLoginSubmit("rider@mail.example", "s3cret-pass");
        // The body the app sent to the path, or null if no such request arrived.
        String request = server.request("/auth/login");
        assertNotNull("no login request", request);
        assertTrue(request, request.contains("rider@mail.example") && request.contains("s3cret-pass"));

        UserSettings2 user = UserSettings2.getInstance();
        assertTrue("not signed in", LocalServer.await(user::isLoggedIn));
        assertEquals(4711L, user.userId.get().longValue());
        assertEquals("rider@mail.example", user.email.get().toString());
        // the other apps of the family find the account and its token (added on the request's thread)
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        assertTrue("no device account with the token", LocalServer.await(() -> accounts.getAccountsByType("com.dradatro").length == 1
                && "access-token-4711".equals(accounts.peekAuthToken(accounts.getAccountsByType("com.dradatro")[0], "dradatro"))));
        // the sign-in screen closes once the steps after the login are done, and the main screen opens
        assertTrue("sign-in screen still open", LocalServer.await(activity::isFinishing));
        // Collects the class names of every activity started so far, since the main screen need
        // not be the first one started.
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(NavigatorActivity.class.getName()));
    }

    @Test
    public void theLoginScreenOpenedAgainShowsItsPager() {
        BoltLoginActivity activity = loginScreen();

        // Opening the login screen a second time must replace the content, not nest the old frame
        // inside the new layout.
        activity.openLoginScreen();
        // the login layout alone in the content frame, not inside the frame it had before
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.activity_base_fragment_content);
        assertEquals(1, content.getChildCount());
        assertNull(content.getChildAt(0).findViewById(R.id.activity_base_fragment_content));
        assertNotNull(content.findViewById(R.id.pager_login));
    }

    @Test
    public void wrongPasswordSaysSoAndStaysSignedOut() throws Exception {
        // A 402 status maps to the invalid-user-or-password toast. The user stays signed out and
        // the screen stays open.
        server.answer("/auth/login", 402, "{}");
        BoltLoginActivity activity = loginScreen();

        activity.onLoginSubmit("rider@mail.example", "wrong");
        String expected = activity.getString(R.string.invalid_user_or_password);
        assertTrue("no error shown", LocalServer.await(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserSettings2.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusalThatComesAsAnErrorPageStillSaysSoAndStaysSignedOut() throws Exception {
        // A 403 whose body is an HTML page instead of JSON must still produce the
        // user-already-exists message with the email filled in.
        server.answer("/auth/login", 403, "<html><body>Forbidden</body></html>");
        BoltLoginActivity activity = loginScreen();

        activity.onLoginSubmit("rider@mail.example", "s3cret-pass");
        String expected = activity.getString(R.string.user_already_exists, "rider@mail.example");
        assertTrue("no error shown", LocalServer.await(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserSettings2.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheResetAndSaysWhetherTheEmailIsKnown() throws Exception {
        // The same screen is used for two resets in a row. Each answer set on the server replaces
        // the previous one for that path.
        BoltLoginActivity activity = loginScreen();
        server.answer("/auth/resetPassword", 200, "");
        activity.onForgotPasswordSubmit("rider@mail.example");
        String request = server.request("/auth/resetPassword");
        assertNotNull("no reset request", request);
        assertTrue(request, request.contains("rider@mail.example"));
        String sent = activity.getString(R.string.forgot_password_email_successful);
        assertTrue("no success shown", LocalServer.await(() -> sent.equals(ShadowToast.getTextOfLatestToast())));

        // A 404 from the reset call maps to the email-not-found toast.
        server.answer("/auth/resetPassword", 404, "{}");
        activity.onForgotPasswordSubmit("nobody@mail.example");
        assertNotNull(server.request("/auth/resetPassword"));
        String unknown = activity.getString(R.string.forgot_password_email_not_found);
        assertTrue("no error shown", LocalServer.await(() -> unknown.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserSettings2.getInstance().isLoggedIn());
    }
}
