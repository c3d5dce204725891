/*
 * Account authenticator that refuses to add accounts and only hands out auth tokens the
 * AccountManager already holds. addAccount always answers with an error bundle and shows a toast
 * giving the reason. getAuthToken returns the stored token only for the token type "dradatro" and
 * an error bundle otherwise. editProperties, confirmCredentials and updateCredentials return null,
 * and hasFeatures always reports false.
 */
package com.dradatro.android.common.sso;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradatro.android.common.R;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.user.model.DeviceAccountHandler;

public class SsoAccountAuthenticator extends AbstractAccountAuthenticator {
    private Context context;
    /**
     * Bound to the looper of the thread that builds the authenticator. addAccount posts its toast
     * here, so the toast shows on that thread and not on the calling one.
     */
    private final Handler handler = new Handler();

    public SsoAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        String message;
        if (DeviceAccountHandler.getInstance(context).refreshDeviceAccount()) {
            message = context.getString(R.string.sso_only_one_account_per_device_allowed);
        } else {
            message = context.getString(R.string.sso_use_dradatro_apps_to_add_an_account);
        }

        final String text = message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt(AccountManager.KEY_ERROR_CODE, 1);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, message);

        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        Logger.verbose("SSO AccountAuthenticator", "getAccessToken called for " + account.name + " authTokenType: " + authTokenType);

        Bundle bundle = null;

        // Any other token type gets a bundle holding only an error message, with no error code.
        if (!authTokenType.equals("dradatro")) {
            bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, authTokenType + " != dradatro");
        } else {
            AccountManager am = AccountManager.get(context);

            Logger.verbose("SSO AccountAuthenticator", "peekAuthToken for " + account.name + " authTokenType: " + authTokenType);

            // peekAuthToken reads only the cached token and does not call back into this
            // authenticator.
            String authToken = am.peekAuthToken(account, authTokenType);

            // the token itself is never written to the log
            Logger.verbose("SSO AccountAuthenticator", "peekAuthToken returned: " + (TextUtils.isEmpty(authToken) ? "no token" : "a token"));

            // A non-empty token comes back with the account name and type. An empty or missing one
            // leads to an error bundle.
            if (!TextUtils.isEmpty(authToken)) {
                bundle = new Bundle();
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            } else {
                Logger.warn("SSO AccountAuthenticator", "AccountAuthenticator getAUthToken called! DeviceAccountHandler is handling getAccessToken logic and this should not have happened.");
                bundle = new Bundle();
                bundle.putInt(AccountManager.KEY_ERROR_CODE, 1);
                bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "no token stored for " + account.name);
            }
        }

        return bundle;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }
}
