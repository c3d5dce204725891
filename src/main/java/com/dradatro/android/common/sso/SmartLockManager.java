/*
 * Wraps the Smart Lock Credentials API for one AppCompatActivity: a GoogleApiClient tied to the
 * activity's lifecycle is used to request saved credentials and to save a new one after login.
 * Results become calls on a SmartLockCallback, either straight from the API's result callbacks or,
 * when the API needs user interaction, through startResolutionForResult. The host activity must
 * then pass its results into onActivityResult, which handles request code 1852 (credential choice)
 * and 1853 (save confirmation). The resolving, requestSent and ignoreResults flags gate and filter
 * requests for each instance. The static disableAutoSignInPending flag carries a sign-out request
 * over to the next client that connects.
 */
package com.dradatro.android.common.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.dradatro.android.common.R;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.NetworkUtil2;

public class SmartLockManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Built in the constructor with auto-manage, so it connects and disconnects along with the
     * activity; saveCredential checks isConnected before using it.
     */
    private GoogleApiClient apiClient;
    private AppCompatActivity activity;
    private SmartLockCallback callback;
    /**
     * True while a resolution UI started by startResolution is pending. It is set only after
     * startResolutionForResult returns without throwing and cleared at the start of every
     * onActivityResult. While true it blocks new requests and a second resolution.
     */
    private boolean resolving = false;
    /**
     * Set when the first request goes out and never cleared in this class, so each instance sends
     * at most one credential request.
     */
    private boolean requestSent = false;
    /**
     * When true, request results are dropped, but only after onCredentialRequestFinished has still
     * been reported.
     */
    private boolean ignoreResults = false;
    /**
     * Static so a sign-out requested through requestSignOutOnConnect outlives the current
     * instance. While it is true, requestCredentials sends nothing; the next onConnected of any
     * instance calls disableAutoSignIn and clears it.
     */
    private static boolean disableAutoSignInPending;
    /**
     * Mode from the last saveCredential call, kept so the 1853 branch of onActivityResult can
     * report it after the save confirmation UI returns.
     */
    private LoginMode pendingMode;

    /**
     * onCredentialRequestStarted and onCredentialRequestFinished bracket a request, and
     * handleCredential calls at most one login method per credential.
     */
    public interface SmartLockCallback
    {
        void onGoogleAccountSelected();

        void onCredentialRequestFinished();

        void onCredentialRequestStarted();

        void onPasswordLogin(final String email, final String password);

        void onCredentialSaved(final LoginMode pendingMode);

        void onLoginError(String error);

        void onFacebookLogin();

        void onDocomoLogin();
    }

    /**
     * Passed through saveCredential unchanged and handed back in onCredentialSaved; this class
     * never branches on it.
     */
    public enum LoginMode
    {
        LOGIN,
        NEW_USER_LOGIN,
        REGISTRATION
    }

    /**
     * enableAutoManage registers this object as the connection-failure listener and ties connect
     * and disconnect to the activity's lifecycle. This object also receives onConnected, where a
     * pending auto sign-in disable is applied.
     */
    public SmartLockManager(final AppCompatActivity activity, SmartLockCallback callback)
    {
        this.activity = activity;
        this.callback = callback;

        if (apiClient != null)
        {
            apiClient.stopAutoManage(activity);
        }

        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .enableAutoManage(activity, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    /**
     * Fills the builder's profile picture and display name from UserSettings2, then saves. Every
     * path ends in onCredentialSaved with loginMode: a disconnected client, success, unresolvable
     * failure, or a confirmation UI, whose result comes through onActivityResult with pendingMode.
     */
    public void saveCredential(final Credential.Builder builder, final LoginMode loginMode)
    {
        // Stored before the early return so a later 1853 result reports the same mode.
        pendingMode = loginMode;
        if (!apiClient.isConnected())
        {
            LoggerFacade.error("SSO SLH", "saveCredential > FAILURE: Api Client not connected!");
            // Reported like a finished save so the caller's login flow goes on, even though
            // nothing was stored.
            callback.onCredentialSaved(loginMode);
            return;
        }

        final UserSettings2 userSettings = UserSettings2.getInstance();

        LoggerFacade.info("SSO SLH", "save credential > Account Name: " + userSettings.firstName.get() + " " + userSettings.lastName.get());
        LoggerFacade.info("SSO SLH", "save credential > Profile picture: " + userSettings.avatarUrl.get());

        // A picture URI is attached only when isGoogleLogin or isDocomoLogin is true and the
        // avatar URL is non-empty; all other credentials are saved without one.
        if ((userSettings.isGoogleLogin() || userSettings.isDocomoLogin()) && !TextUtils.isEmpty(userSettings.avatarUrl.get()))
        {
            builder.setProfilePictureUri(Uri.parse(userSettings.avatarUrl.get()));
        }

        // Own-account logins get the app name string; others get the provider name, or for plain
        // logins the email, from getLoginDescription.
        if (userSettings.isDradatroLogin())
        {
            builder.setName(activity.getString(R.string.dradatro));
        }
        else
        {
            builder.setName(SsoUiHelper.getLoginDescription(activity, UserSettings2.getInstance()));
        }
        final Credential credential = builder.build();

        LoggerFacade.info("SSO SLH", "credential to save: " + credential.toString());
        LoggerFacade.info("SSO SLH", "credentialsApiClient isConnected " + apiClient.isConnected());

        // When the status has a resolution, ResolvingResultCallbacks starts the confirmation UI
        // itself with request code 1853, so that outcome arrives in onActivityResult and not in
        // these callbacks.
        Auth.CredentialsApi.save(apiClient, credential).setResultCallback(new ResolvingResultCallbacks<Status>(activity, 1853) {

            @Override
            public void onSuccess(@NonNull Status status)
            {
                LoggerFacade.info("SSO SLH", "saveCredential > SUCCESS:" + status);
                if (callback != null)
                {
                    callback.onCredentialSaved(loginMode);
                }

            }

            @Override
            public void onUnresolvableFailure(@NonNull Status status)
            {
                LoggerFacade.error("SSO SLH", "saveCredential > FAILURE:" + status);
                if (callback != null)
                {
                    callback.onCredentialSaved(loginMode);
                }
            }
        });
    }

    public void requestCredentials()
    {
        // A request goes out only if none was sent yet, no resolution is pending, no sign-out
        // disable is pending, refreshDeviceAccount returns false and the Smart Lock setting is on.
        // Otherwise the call does nothing and no callback fires.
        if (!requestSent && !resolving && !disableAutoSignInPending && !DeviceAccountHandler.getInstance(activity).refreshDeviceAccount() && SettingsProvider.getSettings().isSmartLockForPasswordsEnabled.get())
        {
            callback.onCredentialRequestStarted();
            requestSent = true;
            // Asks for password credentials plus three federated account types; handleCredential
            // later dispatches on the same three type strings.
            CredentialRequest request = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.FACEBOOK, "https://www.nttdocomo.co.jp")
                    .build();

            Auth.CredentialsApi.request(apiClient, request).setResultCallback(
                    new ResultCallback()
                    {
                        @Override
                        public void onResult(Result result)
                        {
                            handleRequestResult((CredentialRequestResult) result);
                        }

                        public void handleRequestResult(CredentialRequestResult credentialRequestResult)
                        {
                            // Reported before the ignoreResults check so the caller always sees
                            // the request end, even when the result is thrown away.
                            callback.onCredentialRequestFinished();
                            if (ignoreResults)
                            {
                                return;
                            }

                            Status status = credentialRequestResult.getStatus();

                            if (status.isSuccess())
                            {
                                // Successfully read the credential without any user interaction, this
                                // means there was only a single credential and the user has auto
                                // sign-in enabled.
                                handleCredential(credentialRequestResult.getCredential());
                            }
                            else
                            {
                                if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED)
                                {
                                    // Getting the user's credentials could not be completed without showing
                                    // UI.  Call startResolutionForResult() to allow SmartLock to provide the
                                    // user with a choice if multiple saved credentials are  available
                                    startResolution(status, 1852);
                                }
                                else if (status.getStatusCode() == 7)
                                {
                                    // For status code 7 only the no-network case is reported to
                                    // the user; with internet access the result is dropped without
                                    // a callback or log.
                                    if (callback != null && !NetworkUtil2.hasInternetAccess(activity))
                                    {
                                        callback.onLoginError(activity.getString(R.string.no_network));
                                    }
                                }
                                else
                                {
                                    // Any other code is only logged; code 4 gets an explanatory
                                    // suffix and all others an empty one.
                                    String logMessage = "";

                                    if (status.getStatusCode() == 4)
                                    {
                                        logMessage = "SIGN IN REQUIRED (Smart Lock does not have saved accounts)";
                                    }

                                    LoggerFacade.error("SSO SLH", "Unhandled status code: " + status.getStatusCode() + " > " + logMessage);
                                }
                            }
                        }
                    });
        }
    }

    public boolean isResolving()
    {
        return resolving;
    }

    /**
     * Lets the caller override the flag; setting it true blocks requestCredentials and
     * startResolution until onActivityResult resets it.
     */
    public void setResolving(boolean resolving)
    {
        this.resolving = resolving;
    }

    /**
     * The flag is read when the result callback runs, so it also affects a request that is already
     * in flight.
     */
    public void setIgnoreResults(boolean ignore)
    {
        this.ignoreResults = ignore;
    }

    /**
     * Runs on each connect. disableAutoSignIn is fired without waiting for its result, and the
     * static flag is cleared at once, so the disable is attempted only once.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        if (disableAutoSignInPending)
        {
            Auth.CredentialsApi.disableAutoSignIn(apiClient);
            disableAutoSignInPending = false;
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        LoggerFacade.info("SSO SLH", "credentials api onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        LoggerFacade.info("SSO SLH", "credentials api onConnectionFailed");
    }

    /**
     * Resets resolving first for any request code, including codes this class did not start
     * itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        resolving = false;
        // Reports a Google account selection whatever the resultCode is.
        if (requestCode == 1851)
        {
            if (callback != null)
            {
                callback.onGoogleAccountSelected();
            }
        }
        else if (requestCode == 1852 && resultCode == Activity.RESULT_OK)
        {
            // Only RESULT_OK from the 1852 choice UI carries a credential; a cancelled 1852 result
            // matches no branch and triggers no callback.
            handleCredential((Credential) data.getParcelableExtra(Credential.EXTRA_KEY));
        }
        else if (requestCode == 1853)
        {

            if (resultCode == Activity.RESULT_OK)
            {
                LoggerFacade.info("SSO SLH", "Credential Save: OK");
            }
            else
            {
                LoggerFacade.warn("SSO SLH", "Credential Save: NOT OK");
            }

            // The saved mode is reported whether or not the user confirmed, so the caller
            // continues either way.
            if (callback != null)
            {
                callback.onCredentialSaved(pendingMode);
            }
        }
    }

    /**
     * Only sets the static flag: the disable happens in the next onConnected, and
     * requestCredentials is blocked until then.
     */
    public static void requestSignOutOnConnect()
    {
        disableAutoSignInPending = true;
    }

    /**
     * Starts at most one resolution at a time. If startResolutionForResult throws, resolving stays
     * false so a later attempt can try again; a status without a resolution is only logged.
     */
    private void startResolution(Status status, int requestCode)
    {
        if (resolving)
        {
            return;
        }

        if (status.hasResolution())
        {
            try
            {
                status.startResolutionForResult(activity, requestCode);
                resolving = true;
            }
            catch (IntentSender.SendIntentException e)
            {
                LegacyLogger.error("SSO SLH", "STATUS: Failed to send resolution.", e);
            }
        }
        else
        {
            LoggerFacade.warn("SSO SLH", "Could Not Resolve Error. STATUS: FAIL");
        }
    }

    /**
     * A null credential, a null callback, or a missing or finishing activity ends here with no
     * callback. Any account type that matches none of the three federated types, a null type
     * included, goes to onPasswordLogin with the id and password.
     */
    private void handleCredential(Credential cred)
    {
        if (cred != null)
        {
            LoggerFacade.info("SSO SLH", "onCredentialRetrieved > handling " + cred.getAccountType() + " credential: " + cred.getId());
            if (callback == null || activity == null || activity.isFinishing())
                return;

            if (IdentityProviders.GOOGLE.equals(cred.getAccountType()))
            {
                callback.onGoogleAccountSelected();
            }
            else if (IdentityProviders.FACEBOOK.equals(cred.getAccountType()))
            {
                callback.onFacebookLogin();
            }
            else if ("https://www.nttdocomo.co.jp".equals(cred.getAccountType()))
            {
                callback.onDocomoLogin();
            }
            else
            {
                callback.onPasswordLogin(cred.getId(), cred.getPassword());
            }
        }
        else
        {
            LoggerFacade.info("SSO SLH", "credential is null!");
        }
    }
}
