package com.dradatro.android;

import android.os.Looper;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

/**
 * The user for a test. Robolectric makes a new Application, with empty preferences and its own
 * account manager, for every test, while the app's singletons live on in memory from the test
 * before: so every test states who is signed in, and the device-account handler is made again
 * for the running Application.
 */
public final class TestUser {

    private TestUser() {
    }

    /** Drops the device-account handler made for an earlier test's Application. */
    public static void freshDeviceAccounts() {
        try {
            Field instance = DeviceAccountHandler.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nobody signed in, no device account, no privacy setting (the app's logout drops them too). */
    public static void signedOut() {
        freshDeviceAccounts();
        UserSettings2 user = UserSettings2.getInstance();
        user.userId.set(-1L);
        user.loginType.set(1);
        user.agbAccepted.set(false);
        user.webServiceAccessToken.clearStored();
        user.privacySettingId.clearStored();
        user.isLeaderboardCoreVisible.clearStored();
    }

    /**
     * Signs a user in the way the app's login does (LoginResultHandler): login type, user id and
     * names in the user settings, and the access token in the device account that the family's
     * apps share.
     */
    public static void signIn(long userId, String firstName, String email, String accessToken) {
        signedOut();
        UserSettings2 user = UserSettings2.getInstance();
        user.userId.set(userId);
        user.userLoginDate.set(System.currentTimeMillis());
        user.firstName.set(firstName);
        user.lastName.set("Rider");
        user.email.set(email);
        DeviceAccountHandler.getInstance(RuntimeEnvironment.getApplication()).addDeviceAccount(accessToken);
    }

    /** Robin, user 4711, token "access-token-4711". */
    public static void signIn() {
        signIn(4711L, "Robin", "rider@mail.example", "access-token-4711");
    }

    /** Runs the app's licence check; its stand-in refuses, as for a copy nobody paid for. */
    public static void checkLicence() {
        ApplicationStatus.getInstance().getProjectConfiguration().startLicenseCheck(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
