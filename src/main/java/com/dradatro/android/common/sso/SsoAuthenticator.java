/*
 * Account authenticator that refuses to add accounts and serves only tokens already stored.
 * addAccount always returns an error bundle and shows a toast whose text depends on
 * DeviceAccountHandler.refreshDeviceAccount. getAuthToken answers only the "dradatro" type,
 * returning either a token already cached in AccountManager or an error bundle; it never obtains a
 * new token. The other operations return null, the token type itself, or false.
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
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.model.DeviceAccountHandler;

public class SsoAuthenticator extends AbstractAccountAuthenticator
{
	/**
	 * Created along with the authenticator, so it posts to the constructing thread's Looper (new
	 * Handler() throws on a thread without one). addAccount uses it to show the toast there and
	 * not on the thread that called addAccount.
	 */
	private final Handler handler = new Handler();
	private Context context;
	
	public SsoAuthenticator(Context context) 
    {
        super(context);
        this.context = context;
    }
	
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException
    {
    	String errorMessage;
        
    	// True picks the one-account-per-device message and false the message pointing to the
    	// apps; the add fails either way.
    	if (DeviceAccountHandler.getInstance(context).refreshDeviceAccount())
    	{
        	errorMessage = context.getString(R.string.sso_only_one_account_per_device_allowed);
    	}
    	else
    	{
        	errorMessage = context.getString(R.string.sso_use_dradatro_apps_to_add_an_account);
    	}
    	
		final String toastMessage = errorMessage;
    	handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
			}
		});
    	
    	Bundle result = new Bundle();
    	// The error code and message make AccountManager treat the add as failed; the toast only
    	// tells the user why.
    	result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_REMOTE_EXCEPTION);
    	result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
    	return result;
    }

    /**
     * Confirm, edit and update all return null and do nothing.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException
    {
    	LoggerFacade.info("SSO AccountAuthenticator", "getAccessToken called for " + account.name + " authTokenType: " + authTokenType);
    	
        // Only the "dradatro" token type is served; any other type returns a bundle with only an
        // error message. A null authTokenType would throw here.
        if (!authTokenType.equals("dradatro"))
        {
        	Bundle result = new Bundle();
        	result.putString(AccountManager.KEY_ERROR_MESSAGE, authTokenType + " != dradatro");
        	return result;
        }

        final AccountManager am = AccountManager.get(context);
        String authToken;

		LoggerFacade.info("SSO AccountAuthenticator", "peekAuthToken for " + account.name + " authTokenType: " + authTokenType);
        
        // This shouldn't happen because DeviceAccountHandler does all handling of getAccessToken now..
        authToken = am.peekAuthToken(account, authTokenType);
        
        // peekAuthToken reads only the cached token and does not call back into this
        // authenticator, so an empty result goes straight to the error branch below.
        LoggerFacade.info("SSO AccountAuthenticator", "peekAuthToken returned: " + (TextUtils.isEmpty(authToken) ? "no token" : "a token"));

        // only return non-empty tokens
        if (!TextUtils.isEmpty(authToken))
        {
            // A success bundle with the account name, account type and token keys that
            // AccountManager reads.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        else
        {
        	LoggerFacade.warn("SSO AccountAuthenticator", "AccountAuthenticator getAUthToken called! DeviceAccountHandler is handling getAccessToken logic and this should not have happened.");
        	// With no stored token an error bundle is returned so the request completes.
        	Bundle result = new Bundle();
        	result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_REMOTE_EXCEPTION);
        	result.putString(AccountManager.KEY_ERROR_MESSAGE, "no stored token");
        	return result;
        }
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The label shown for a token type is the type string itself.
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException
    {
		// Reports that the account has none of the requested features, whatever the list holds.
		final Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException
    {
        return null;
    }
}
