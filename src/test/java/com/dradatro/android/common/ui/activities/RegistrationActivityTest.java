/*
 * Drives sign-up against a local HTTP server that the app is pointed at, with the user signed out
 * and the device account manager shadowed. A helper fills the form, and join starts the flow. The
 * flow asks for acceptance through TermsOfServiceActivity unless agbAccepted is already set, then
 * posts to /auth/register. On success it stores the user and a device account holding the access
 * token. Other cases cover a failed profile fetch after registering, an age under sixteen and a
 * taken email. Server answers are handled off the test thread, so checks poll with
 * LocalServer.await.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.common.R;
import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** Signing up: the form, the terms, then the account on the web service (a server on this machine here). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class RegistrationActivityTest {

    /**
     * Created and made the app's endpoint before each test, and closed after it.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().useForTheApp();
        // Each test starts signed out, so a later isLoggedIn can only come from the flow under
        // test.
        TestUser.signedOut();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The sign-up screen with its form filled in; the birthday as the date picker sets it. */
    private static RegistrationActivity filledForm(int birthYear) {
        return StartRunner.registrationForm(null, "robin@mail.example", "s3cret-pass", birthYear);
    }

    @Test
    public void signUpAcceptsTheTermsThenCreatesTheAccount() throws Exception {
        server.answer("/auth/register", 200, "{\"userId\":4712,\"uidt\":\"u-4712\",\"accessToken\":\"access-token-4712\"}");
        RegistrationActivity activity = filledForm(1990);

        activity.join();
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TermsOfServiceActivity.class.getName(), terms.intent.getComponent().getClassName());
        // A null here shows that no registration had reached the server by the time the terms
        // screen was started.
        assertNull("registered before the terms were accepted", server.requestNow("/auth/register"));

        // Feeding RESULT_OK back as the terms screen's answer is what lets the registration
        // request go out.
        shadowOf(activity).receiveResult(terms.intent, Activity.RESULT_OK, new Intent());
        String request = server.request("/auth/register");
        assertNotNull("no registration request", request);
        // The raw request text is searched for substrings, so field order and body format do not
        // matter, and the request itself is printed if the check fails.
        assertTrue(request, request.contains("robin@mail.example") && request.contains("Robin") && request.contains("s3cret-pass"));

        UserSettings2 user = UserSettings2.getInstance();
        // The sign-in is written after the server's answer arrives, so it is polled rather than
        // read once.
        assertTrue("not signed in", LocalServer.await(user::isLoggedIn));
        assertEquals(4712L, user.userId.get().longValue());
        assertTrue(user.agbAccepted.get());
        // the device account that the family's apps share follows on the request's thread
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Exactly one account of this type must exist, holding the access token from the canned
        // answer, and it is polled because it is written on another thread.
        assertTrue("no device account with the token", LocalServer.await(() -> accounts.getAccountsByType("com.dradatro").length == 1
                && "access-token-4712".equals(accounts.peekAuthToken(accounts.getAccountsByType("com.dradatro")[0], "dradatro"))));
    }

    @Test
    public void signUpEndsWhenTheProfileCannotBeFetchedAfterwards() throws Exception {
        server.answer("/auth/register", 200, "{\"userId\":4713,\"uidt\":\"u-4713\",\"accessToken\":\"access-token-4713\"}");
        // Registration succeeds, but the profile request that follows fails with status 500.
        server.answer("/users/me", 500, "{}");
        // With the terms already accepted, join goes straight to the server and opens no terms
        // screen.
        UserSettings2.getInstance().agbAccepted.set(true);
        RegistrationActivity activity = filledForm(1990);

        activity.join();
        assertNotNull(server.request("/users/me"));
        // the account exists, so the screen closes as signed up instead of loading on
        assertTrue("sign-up screen still open", LocalServer.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void underSixteenIsRefusedBeforeTheTerms() {
        // A birth year fifteen years back gives an age of at most fifteen in any month, which is
        // under sixteen. So no screen is started for a result, a wrong_birthday toast shows and
        // nobody is signed in.
        RegistrationActivity activity = filledForm(Calendar.getInstance().get(Calendar.YEAR) - 15);
        activity.join();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.wrong_birthday), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSettings2.getInstance().isLoggedIn());
    }

    @Test
    public void takenEmailIsReported() throws Exception {
        // Registration answers with status 460 and an empty object, and the screen is expected to
        // put user_already_exists in a dialog.
        server.answer("/auth/register", 460, "{}");
        UserSettings2.getInstance().agbAccepted.set(true);
        RegistrationActivity activity = filledForm(1990);

        activity.join();
        assertNotNull(server.request("/auth/register"));
        String expected = activity.getString(R.string.user_already_exists);
        // The dialog appears only after the answer comes back, so the check polls, looking for the
        // text in the latest dialog and only while that dialog is showing.
        assertTrue("no dialog saying so", LocalServer.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ArrayList<View> found = new ArrayList<>();
            if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText(found, expected, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        }));
        assertFalse(UserSettings2.getInstance().isLoggedIn());
    }
}
