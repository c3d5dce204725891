/*
 * Calls SsoAuthenticator directly, built around the service that Robolectric sets up, and checks
 * the Bundles it returns to the account manager. TestUser.signIn puts one account of type
 * "com.dradatro" with a stored token into the shadowed account manager, and TestUser.signedOut
 * leaves none; each test starts from one of these states. Token requests for the auth token type
 * "dradatro" are answered from the stored token, and other types are rejected with a message
 * naming both types. When no token can be given, or an account cannot be added, the Bundle carries
 * an error code instead of a result.
 */
package com.dradatro.android.common.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Bundle;

import com.dradatro.android.TestUser;
import com.dradatro.android.common.R;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The family's apps share one signed-in account through the system's account manager: the
 * authenticator hands the stored token to the others and refuses a second account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class SsoAuthenticatorTest {

    /** The authenticator as the system gets it when it binds the service. */
    private static SsoAuthenticator authenticator() {
        // setupService runs the service through its lifecycle so it has a ready context before the
        // authenticator uses it.
        return new SsoAuthenticator(Robolectric.setupService(DradatroAuthenticatorService.class));
    }

    @Test
    public void signedInAccountHandsOutItsTokenAndRefusesASecondAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUser.signIn();
        // signIn leaves exactly one account of this type, so index 0 is that account.
        Account account = AccountManager.get(app).getAccountsByType("com.dradatro")[0];
        SsoAuthenticator authenticator = authenticator();

        // With a null response and null options the call returns its Bundle directly, and the test
        // reads that Bundle.
        Bundle token = authenticator.getAuthToken(null, account, "dradatro", null);
        assertEquals("access-token-4711", token.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(account.name, token.getString(AccountManager.KEY_ACCOUNT_NAME));

        Bundle otherType = authenticator.getAuthToken(null, account, "other", null);
        assertNull(otherType.getString(AccountManager.KEY_AUTHTOKEN));
        // The message has the form requested type, " != ", expected type.
        assertEquals("other != dradatro", otherType.getString(AccountManager.KEY_ERROR_MESSAGE));

        Bundle second = authenticator.addAccount(null, "com.dradatro", null, null, null);
        // A second account is refused through an error code and a message in the Bundle, not by
        // throwing.
        assertEquals(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, second.getInt(AccountManager.KEY_ERROR_CODE));
        assertEquals(app.getString(R.string.sso_only_one_account_per_device_allowed), second.getString(AccountManager.KEY_ERROR_MESSAGE));
    }

    @Test
    public void withoutAnAccountTheSystemCannotAddOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUser.signedOut();
        // When signed out, adding an account is refused as well, with a different message.
        Bundle add = authenticator().addAccount(null, "com.dradatro", null, null, null);
        assertEquals(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, add.getInt(AccountManager.KEY_ERROR_CODE));
        assertEquals(app.getString(R.string.sso_use_dradatro_apps_to_add_an_account), add.getString(AccountManager.KEY_ERROR_MESSAGE));
        // The refused add leaves no account behind.
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.dradatro").length);
    }

    @Test
    public void aTokenAskedForWhenNoneIsStoredEndsInAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUser.signIn();
        AccountManager accounts = AccountManager.get(app);
        Account account = accounts.getAccountsByType("com.dradatro")[0];
        // Invalidating the token removes it but keeps the account, so the authenticator finds the
        // account but has no token to hand out.
        accounts.invalidateAuthToken("com.dradatro", "access-token-4711");

        Bundle token = authenticator().getAuthToken(null, account, "dradatro", null);
        assertEquals(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, token.getInt(AccountManager.KEY_ERROR_CODE));
        assertNull(token.getString(AccountManager.KEY_AUTHTOKEN));
    }
}
