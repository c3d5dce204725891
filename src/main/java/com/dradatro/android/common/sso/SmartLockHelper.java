/*
 * Wraps the Google Play services Credentials API for one activity and passes every outcome to a
 * SmartLockCallbacks listener. It reads a stored credential to drive sign-in and saves a
 * credential after login. onGoogleSelected sends a credential request: a direct success goes to
 * onCredentialRetrieved, while RESOLUTION_REQUIRED opens a system dialog that answers through
 * onActivityResult with code 1852. A save may also answer there with code 1853. The resolving and
 * requestInFlight flags stop a second request or dialog while one is open. The static
 * pendingSignOut flag, set by onDocomoSelected, turns off auto sign-in on the next connection of
 * any instance.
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.dradatro.android.common.R;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.NetworkUtils;

public class SmartLockHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient apiClient;
    private AppCompatActivity activity;
    private SmartLockCallbacks callbacks;
    /**
     * True while a dialog started by resolveStatus is open. onActivityResult clears it, and
     * setResolving can also change it.
     */
    private boolean resolving = false;
    private boolean requestInFlight = false;
    /**
     * When set, a request result that arrives is dropped right after onLoginFinished, so no
     * credential callback fires.
     */
    private boolean requestCancelled = false;
    /**
     * Kept so the 1853 branch of onActivityResult can report the login type of the save that
     * opened the dialog.
     */
    private LoginType lastLoginType;

    /**
     * Static, so it is shared by all instances and outlives any single activity.
     */
    private static boolean pendingSignOut = false;

    public SmartLockHelper(AppCompatActivity activity, SmartLockCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;

        if (apiClient != null) {
            apiClient.stopAutoManage(activity);
        }

        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and sends
        // connection failures to this object.
        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .enableAutoManage(activity, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    /**
     * The caller fills the builder's id and password, and this method adds only the name and
     * picture. Each path ends in onLoginSaved: success, unresolvable failure, a disconnected
     * client, or the save dialog's answer in onActivityResult. The disconnected branch has no null
     * check, so callbacks must be non-null there.
     */
    public void saveCredential(final Credential.Builder credentialBuilder, final LoginType loginType) {
        lastLoginType = loginType;

        if (apiClient.isConnected()) {
            UserSettings2 mgr = UserSettings2.getInstance();

            Logger.verbose("SSO SLH", "save credential > Account Name: " + mgr.firstName.get() + " " + mgr.lastName.get());
            Logger.verbose("SSO SLH", "save credential > Profile picture: " + mgr.avatarUrl.get());

            // A profile picture is set only for these two login kinds, and only when the avatar
            // URL is non-empty.
            if ((mgr.isGoogleLogin() || mgr.isDocomoLogin()) && !TextUtils.isEmpty(mgr.avatarUrl.get())) {
                credentialBuilder.setProfilePictureUri(Uri.parse(mgr.avatarUrl.get()));
            }

            // One login kind gets a fixed string resource as its name, and every other kind gets
            // the description from SsoUiHelper.
            if (mgr.isDradatroLogin()) {
                credentialBuilder.setName(activity.getString(R.string.dradatro));
            } else {
                String provider = SsoUiHelper.getLoginDescription(activity, UserSettings2.getInstance());
                credentialBuilder.setName(provider);
            }

            final Credential credential = credentialBuilder.build();

            Logger.verbose("SSO SLH", "credential to save: " + credential.toString());
            Logger.verbose("SSO SLH", "credentialsApiClient isConnected " + apiClient.isConnected());

            final PendingResult<Status> result = Auth.CredentialsApi.save(apiClient, credential);

            // 1853: request code of the save resolution, handled in onActivityResult
            result.setResultCallback(new ResolvingResultCallbacks(activity, 1853) {
                @Override
                public void onSuccess(@NonNull Result result) {
                    handleSuccess((Status) result);
                }

                public void handleSuccess(@NonNull Status status) {
                    Logger.verbose("SSO SLH", "saveCredential > SUCCESS:" + status);
                    if (callbacks != null) {
                        callbacks.onLoginSaved(loginType);
                    }
                }

                // A failure that cannot be resolved still reports onLoginSaved, so the caller's
                // flow goes on.
                @Override
                public void onUnresolvableFailure(@NonNull Status status) {
                    Logger.error("SSO SLH", "saveCredential > FAILURE:" + status);
                    if (callbacks != null) {
                        callbacks.onLoginSaved(loginType);
                    }
                }
            });
        } else {
            Logger.error("SSO SLH", "saveCredential > FAILURE: Api Client not connected!");
            callbacks.onLoginSaved(loginType);
        }
    }

    /**
     * All five gates must pass: no open request, no open dialog, no pending sign-out,
     * refreshDeviceAccount returning false, and the setting turned on. Otherwise nothing happens
     * and no callback fires, not even onLoginStarted.
     */
    public void onGoogleSelected() {
        if (!requestInFlight && !resolving && !pendingSignOut && !DeviceAccountHandler.getInstance(activity).refreshDeviceAccount() && SettingsProvider.getSettings().isSmartLockForPasswordsEnabled.get()) {
            callbacks.onLoginStarted();
            // requestInFlight is cleared when the result arrives, so only one request runs at a
            // time.
            requestInFlight = true;

            CredentialRequest mCredentialRequest = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .setAccountTypes("https://accounts.google.com", "https://www.facebook.com", "https://www.nttdocomo.co.jp")
                    .build();

            PendingResult<CredentialRequestResult> result = Auth.CredentialsApi.request(apiClient, mCredentialRequest);
            result.setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    handleResult((CredentialRequestResult) result);
                }

                public void handleResult(CredentialRequestResult result) {
                    requestInFlight = false;

                    // onLoginFinished fires for every result, cancelled or not, so it always pairs
                    // with the earlier onLoginStarted.
                    callbacks.onLoginFinished();

                    if (requestCancelled) {
                        return;
                    }

                    Status status = result.getStatus();
                    if (status.isSuccess()) {
                        // Successfully read the credential without any user interaction, this
                        // means there was only a single credential and the user has auto
                        // sign-in enabled.
                        onCredentialRetrieved(result.getCredential());
                    } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                        resolveStatus(status, 1852);
                    } else if (status.getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                        // A network error shows a message only when the device has no network.
                        // Otherwise it is ignored without logging.
                        if (callbacks != null && !NetworkUtils.isNetworkAvailable(activity)) {
                            callbacks.onMessage(activity.getString(R.string.no_network));
                        }
                    } else {
                        String message = "";

                        if (status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            message = "SIGN IN REQUIRED (Smart Lock does not have saved accounts)";
                        }

                        Logger.error("SSO SLH", "Unhandled status code: " + status.getStatusCode() + " > " + message);
                    }
                }
            });
        }
    }

    /**
     * Only reports whether a resolution dialog is open and takes no other action.
     */
    public boolean onFacebookSelected() {
        return resolving;
    }

    public void setResolving(boolean resolving) {
        this.resolving = resolving;
    }

    public void setRequestCancelled(boolean requestCancelled) {
        this.requestCancelled = requestCancelled;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Auto sign-in is turned off once, on the first connection after the flag was set, and
        // then the flag is cleared.
        if (pendingSignOut) {
            Auth.CredentialsApi.disableAutoSignIn(apiClient);
            pendingSignOut = false;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.verbose("SSO SLH", "credentials api onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.verbose("SSO SLH", "credentials api onConnectionFailed");
    }

    /**
     * resolving is cleared for every request code, including ones not handled here. 1851 forwards
     * to onGoogleSelected without checking resultCode. 1852 with RESULT_OK reads the chosen
     * credential. 1853 reports onLoginSaved whatever the outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resolving = false;

        if (requestCode == 1851) {
            if (callbacks != null) {
                callbacks.onGoogleSelected();
            }
        } else if (requestCode == 1852) {
            if (resultCode == Activity.RESULT_OK) {
                // For RESULT_OK the returned data intent must be non-null.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                onCredentialRetrieved(credential);
            }
        } else if (requestCode == 1853) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.verbose("SSO SLH", "Credential Save: OK");
            } else {
                Logger.warn("SSO SLH", "Credential Save: NOT OK");
            }
            if (callbacks != null) {
                callbacks.onLoginSaved(lastLoginType);
            }
        }
    }

    public static void onDocomoSelected() {
        SmartLockHelper.pendingSignOut = true;
    }

    /**
     * Does nothing while a dialog is open. resolving is set only after startResolutionForResult
     * returns without an exception, so a failed launch leaves it false and a later request can try
     * again.
     */
    private void resolveStatus(Status status, int requestCode) {
        if (!resolving) {
            // Status has resolution handled via the input Activity
            if (status.hasResolution()) {
                try {
                    status.startResolutionForResult(activity, requestCode);

                    // Resolution for this result was started
                    resolving = true;
                } catch (IntentSender.SendIntentException e) {
                    LegacyLogger.error("SSO SLH", "STATUS: Failed to send resolution.", e);
                }
            } else {
                Logger.warn("SSO SLH", "Could Not Resolve Error. STATUS: FAIL");
            }
        }
    }

    /**
     * Routing needs a live callbacks object and an activity that is not finishing. Otherwise the
     * credential is dropped after logging. The three known account types map to their own
     * callbacks, and any other type is handed over as an id and password.
     */
    private void onCredentialRetrieved(Credential credential) {
        if (credential != null) {
            Logger.verbose("SSO SLH", "onCredentialRetrieved > handling " + credential.getAccountType() + " credential: " + credential.getId());
            if (callbacks != null && activity != null && !activity.isFinishing()) {
                if ("https://accounts.google.com".equals(credential.getAccountType())) {
                    callbacks.onGoogleSelected();
                } else if ("https://www.facebook.com".equals(credential.getAccountType())) {
                    callbacks.onFacebookSelected();
                } else if ("https://www.nttdocomo.co.jp".equals(credential.getAccountType())) {
                    callbacks.onDocomoSelected();
                } else {
                    // should be dradatro user - email/password login
                    callbacks.onPasswordCredential(credential.getId(), credential.getPassword());
                }
            }
        } else {
            Logger.verbose("SSO SLH", "credential is null!");
        }
    }

    public enum LoginType {
        LOGIN,
        NEW_USER_LOGIN,
        REGISTRATION
    }

    /**
     * Each sign-in or save outcome of the helper is reported through exactly one of these methods.
     */
    public interface SmartLockCallbacks {
        void onPasswordCredential(String email, String password);

        void onGoogleSelected();

        void onFacebookSelected();

        void onDocomoSelected();

        void onLoginStarted();

        void onLoginFinished();

        void onMessage(String message);

        void onLoginSaved(LoginType loginType);
    }
}
