/*
 * Signs a user in with Google Plus and obtains an OAuth access token for the listed scopes. login
 * connects the PlusClient, and onConnected records the account name and person id and starts
 * GetAuthTokenTask. That task fetches the token off the main thread and reports it to the
 * GoogleLoginListener. Connection problems and recoverable auth errors launch system activities
 * with request codes 9998 and 9999. The host activity must forward their results to
 * onActivityResult for the flow to continue.
 */
package com.dradatro.android.common.gplus;

import android.app.Activity;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;

import java.io.IOException;

public class GoogleApp implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private static final String[] scopes = new String[]{
            "https://www.googleapis.com/auth/plus.login",
            "profile",
            "https://www.googleapis.com/auth/userinfo.profile",
            "https://www.googleapis.com/auth/userinfo.email"};
    private final PlusClient plusClient;
    /**
     * Filled in during the login flow and cleared again by onDisconnected.
     */
    private String accountName = null;
    private String userId = null;
    private String accessToken = null;

    private Activity activity;
    private GetAuthTokenTask authTokenTask;

    private GoogleLoginListener listener;

    public GoogleApp(Activity activity) {
        this.activity = activity;
        PlusClient.Builder builder = new PlusClient.Builder(activity, this, this);
        builder.setScopes(scopes);
        builder.setActions("http://schemas.google.com/AddActivity");
        plusClient = builder.build();

        // The auth-error retry path replaces this task with a fresh instance each time, since an
        // AsyncTask can run only once.
        authTokenTask = new GetAuthTokenTask();
    }

    /**
     * An existing connection is dropped and its default account cleared first, so each login
     * starts a fresh connection.
     */
    public final void login(GoogleLoginListener listener) {
        this.listener = listener;
        if (plusClient.isConnected()) {
            plusClient.clearDefaultAccount();
            plusClient.disconnect();
        }
        plusClient.connect();
    }

    /**
     * Removes the last fetched token from the Google auth cache, so a later getToken call has to
     * fetch a new one.
     */
    public final void invalidateAuthToken() {
        GoogleAuthUtil.invalidateToken(activity, accessToken);
    }

    /**
     * Inserts the id into the profile photo address with a fixed size of 480.
     */
    public static String getProfileImageUrl(String userId) {
        return String.format("https://plus.google.com/s2/photos/profile/%s?sz=%s", userId, "480");
    }

    public void onConnected(Bundle connectionHint) {
        accountName = plusClient.getAccountName();
        if (plusClient.getCurrentPerson() != null) {
            userId = plusClient.getCurrentPerson().getId();

            new GetAuthTokenTask().execute(); // request for the token
        } else {
            notifyLoginFailed(new IllegalStateException("Couldn't get current person"));
        }
    }

    /**
     * Losing the connection wipes the stored identity and is reported as a cancellation, not a
     * failure.
     */
    public void onDisconnected() {
        accessToken = null;
        accountName = null;
        userId = null;
        notifyLoginCancelled();
    }

    /**
     * A resolvable failure opens the resolution activity with request code 9998; if that intent
     * cannot be sent, the client simply reconnects.
     */
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, 9998);
            } catch (IntentSender.SendIntentException e) {
                plusClient.disconnect();
                plusClient.connect();
            }
        } else {
            notifyLoginCancelled();
        }
    }

    public final void onActivityResult(int requestCode, int resultCode) {
        switch (requestCode) {
            case 9998:
                Log.d("GoogleApp", "onActivityResult, REQUEST_CODE_RESOLVE_ERR " + resultCode);
                // A successful resolution reconnects, which leads back to onConnected.
                if (resultCode == Activity.RESULT_OK) {
                    plusClient.disconnect();
                    plusClient.connect();
                } else if (listener != null) {
                    listener.onResolutionFailed();
                }
                break;
            case 9999:
                Log.d("GoogleApp", "onActivityResult, REQUEST_CODE_AUTH_ERR " + resultCode);
                // The user granted access, so a fresh task retries the token fetch.
                if (resultCode == Activity.RESULT_OK) {
                    authTokenTask = new GetAuthTokenTask();
                    authTokenTask.execute(); // request for the token
                } else {
                    notifyLoginCancelled();
                }
                break;

            default:
                break;
        }
    }

    private void notifyLoginCancelled() {
        if (listener != null) {
            listener.onLoginCancelled();
        }
    }

    private void notifyLoginFailed(Exception exception) {
        if (listener != null) {
            listener.onLoginFailed(exception);
        }
    }

    public interface GoogleLoginListener {
        void onLoginSucceeded(String accountName, String userId, String accessToken);

        void onLoginFailed(Exception exception);

        void onLoginCancelled();

        void onResolutionFailed();
    }

    private class GetAuthTokenTask extends AsyncTask {
        private Exception error;

        protected void onPreExecute() {
        }

        protected Object doInBackground(Object[] objects) {
            return fetchToken();
        }

        /**
         * A null token with no error means fetchToken started the recovery activity. In that case
         * nothing is reported until its result arrives with code 9999.
         */
        protected void onPostExecute(Object o) {
            String token = (String) o;
            super.onPostExecute(token);
            accessToken = token;
            if (token != null) {
                if (listener != null) {
                    listener.onLoginSucceeded(accountName, userId, accessToken);
                }
            } else if (error != null) {
                notifyLoginFailed(error);
            }
        }

        private String fetchToken() {
            // Builds a single scope string: the oauth2 prefix followed by all scopes separated by
            // spaces.
            String scope = "oauth2:" + TextUtils.join(" ", scopes);

            // Initialize the token
            String token = null;

            // Initialize the bundle
            Bundle extra = new Bundle();
            extra.putBoolean("suppressProgressScreen", true);

            try {
                // Retrieve a token for the user
                token = GoogleAuthUtil.getToken(activity, accountName, scope, extra);
            } catch (UserRecoverableAuthException e) {
                // The recovery activity's result comes back through onActivityResult with code
                // 9999, while this fetch returns null.
                activity.startActivityForResult(e.getIntent(), 9999);
            } catch (IOException e) {
                error = e;
            } catch (GoogleAuthException e) {
                error = e;
            } catch (Exception e) {
                error = e;
            }

            return token;
        }

    }
}
