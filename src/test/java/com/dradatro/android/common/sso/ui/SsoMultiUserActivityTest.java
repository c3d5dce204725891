/*
 * Sets up a clash between two users: TestUser.signIn stores the device account for user 5000, then
 * UserSettings2 is overwritten with user 4711 and its token, so SsoUtil.isTokenInvalid reports the
 * mismatch before each test. SsoMultiUserActivity is driven by calling its choice methods
 * directly, in the order the screen offers them: pick a user first, then keep the accounts
 * separate. The tests then check which user the app holds, what the account manager stores, and
 * that the mismatch is gone. The last test recreates the activity while a request is pending and
 * delivers the merge ticket result to the old instance through reflection.
 */
package com.dradatro.android.common.sso.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dradatro.android.TestUser;
import com.dradatro.android.common.sso.SsoUtil;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Two accounts on one device: another app of the family signed in Kim (the device account) while
 * this app still holds Robin. The user picks one and keeps the accounts separate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class SsoMultiUserActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device account belongs to user 5000 and has its own token.
        TestUser.signIn(5000L, "Kim", "kim@mail.example", "access-token-5000");

        // The app's own settings now hold a different user, 4711, which is the state that calls
        // for the chooser.
        UserSettings2 user = UserSettings2.getInstance();
        user.userId.set(4711L);
        user.firstName.set("Robin");
        user.lastName.set("Rider");
        user.email.set("rider@mail.example");
        user.webServiceAccessToken.set("access-token-4711");
        // A guard: if this check failed, the tests below would not exercise the clash at all.
        assertTrue(SsoUtil.isTokenInvalid(app));
    }

    private static SsoMultiUserActivity chooser() {
        // setup runs the lifecycle, and idling the looper runs the posted work so the chooser is
        // ready for the calls below.
        SsoMultiUserActivity activity = Robolectric.buildActivity(SsoMultiUserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void pickingTheDeviceAccountSignsInItsUser() {
        SsoMultiUserActivity activity = chooser();
        // The order matters: a user is chosen first, then the accounts are kept separate.
        activity.onFirstUserChosen();
        activity.onKeepSeparate();

        UserSettings2 user = UserSettings2.getInstance();
        assertTrue(activity.isFinishing());
        // The app now holds the device account's user and that user's token.
        assertEquals(5000L, user.userId.get().longValue());
        assertEquals("Kim", user.firstName.get());
        assertEquals("access-token-5000", user.getAccessToken(app));
        assertTrue(!SsoUtil.isTokenInvalid(app));
    }

    @Test
    public void keepingThisAppsUserMakesItTheDeviceAccount() {
        SsoMultiUserActivity activity = chooser();
        activity.onSecondUserChosen();
        activity.onKeepSeparate();

        UserSettings2 user = UserSettings2.getInstance();
        assertEquals(4711L, user.userId.get().longValue());
        AccountManager accounts = AccountManager.get(app);
        // Exactly one account is left: the device account was replaced, not joined by a second
        // one.
        Account[] found = accounts.getAccountsByType("com.dradatro");
        assertEquals(1, found.length);
        // The stored user data and token now belong to user 4711.
        assertEquals("4711", accounts.getUserData(found[0], "user_id"));
        assertEquals("access-token-4711", accounts.peekAuthToken(found[0], "dradatro"));
        assertTrue(!SsoUtil.isTokenInvalid(app));
    }

    @Test
    public void aTabletTurnedWhileTheMergeTicketIsOnItsWayShowsTheResultOnTheTurnedScreen() {
        ActivityController<SsoMultiUserActivity> screen = Robolectric.buildActivity(SsoMultiUserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        SsoMultiUserActivity asked = screen.get();
        // The choice is made on the instance that will later receive the answer.
        asked.onFirstUserChosen();
        ShadowLooper.idleMainLooper();

        // the tablet is turned before the support desk answers
        screen.recreate();
        SsoMultiUserActivity turned = screen.get();
        // the answer reaches the instance that asked, on the main thread as Retrofit hands it on under Android
        ReflectionHelpers.callInstanceMethod(asked, "showMergeTicketResult",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "kim@mail.example"));
        // The latest dialog, whichever instance created it, has to be the one showing.
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(result);
        assertTrue(result.isShowing());
        // Showing the result does not finish the new screen yet.
        assertFalse(turned.isFinishing());

        // "got it" closes the dialog and the screen the user sees
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal and the finish that the click posted.
        ShadowLooper.idleMainLooper();
        assertTrue(turned.isFinishing());
        // The result code is set on the turned instance, the one the user sees.
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
    }
}
