/*
 * Signs a user in through the Google Plus API, then obtains an OAuth2 access token for the same
 * account. onConnected caches the account name, person id, birthday and image URL, reports
 * onAccountReady and starts a TokenFetchTask, whose result arrives on the main thread as
 * onTokenReady or onError. Resolvable connection failures and user-recoverable token errors launch
 * activities under two private request codes, so the host Activity must forward every
 * onActivityResult to handleActivityResult. Every listener notification is null-checked, so
 * setCallbacks(null) silences events without stopping the flow.
 */
package com.dradatro.android.common.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.dradatro.android.logging.LoggerFacade;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GooglePlusHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Runs the blocking GoogleAuthUtil.getToken call off the main thread and delivers the outcome
     * on the main thread through onPostExecute.
     */
    private class TokenFetchTask extends AsyncTask<Object, Void, String> {

        private Exception error;

        public TokenFetchTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object[] params) {
            return fetchToken(params);
        }

        @Override
        protected void onPostExecute(String token) {
            deliverToken(token);
        }

        protected String fetchToken(Object... params) {
            String token = null;
            Bundle extras = new Bundle();
            extras.putBoolean("suppressProgressScreen", true);
            try {
                // The scope string is "oauth2:" followed by the four SCOPES entries separated by
                // single spaces, so the token covers the same scopes the client requests.
                token = GoogleAuthUtil.getToken(activity, accountName, "oauth2:" + TextUtils.join(" ", SCOPES), extras);
            } catch (UserRecoverableAuthException userRecoverableException) {
                // The consent screen opens under REQUEST_CODE_AUTH_ERR while token stays null and
                // no error is set, so deliverToken reports nothing; handleActivityResult starts a
                // new fetch once the user approves.
                activity.startActivityForResult(userRecoverableException.getIntent(), REQUEST_CODE_AUTH_ERR);
            } catch (IOException transientEx) {
                this.error = transientEx;
            } catch (GoogleAuthException authEx) {
                this.error = authEx;
            } catch (Exception e) {
                this.error = e;
            }

            return token;
        }

        protected void deliverToken(String token) {
            super.onPostExecute(token);

            // The cached token is replaced on every delivery, including by null after a failed
            // fetch.
            accessToken = token;
            // A token takes precedence; with neither a token nor an error, as after a launched
            // consent screen, no callback fires.
            if (token != null) {
                notifyTokenReady(accountName, personId, accessToken);
            } else if (error != null) {
                notifyError(error);
            }
        }
    }

    public interface GooglePlusCallbacks {

        void onSignInFailed();

        void onError(Exception error);

        void onAccountReady(String accountName, String personId);

        void onTokenReady(String accountName, String personId, String token);

        void onSignInCancelled();

    }

    /**
     * Used twice: each entry becomes a client Scope in createClientBuilder, and all are joined
     * into the token scope string, which keeps the two requests in step.
     */
    public static final String[] SCOPES = {"https://www.googleapis.com/auth/plus.login", "profile",
            "https://www.googleapis.com/auth/userinfo.profile", "https://www.googleapis.com/auth/userinfo.email"};
    protected GooglePlusCallbacks listener;

    protected Activity activity;
    protected GoogleApiClient client;

    /**
     * True between launching a resolution activity and its result reaching handleActivityResult;
     * onConnectionFailed drops failures meanwhile.
     */
    protected boolean resolutionInProgress;

    private String accountName = null;
    private String personId = null;
    private String accessToken = null;
    private String birthday = null;
    private String imageUrl = null;

    public GooglePlusHelper(Activity activity) {
        this.activity = activity;
        client = createClientBuilder(activity).build();
    }

    protected GoogleApiClient.Builder createClientBuilder(Context context) {
        // The Plus options declare the AddActivity activity type; the builder then gets the Plus
        // API, both listeners and one Scope per SCOPES entry.
        Plus.PlusOptions plusOptions = new Plus.PlusOptions.Builder()
                .addActivityTypes("http://schemas.google.com/AddActivity")
                .build();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
                .addApi(Plus.API, plusOptions)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);

        for (String scope : SCOPES) {
            builder.addScope(new Scope(scope));
        }
        return builder;
    }

    public void connect(GooglePlusCallbacks listener) {
        this.listener = listener;
        // Disconnecting an already connected client first makes the reconnect run onConnected
        // again, which fetches fresh account data and a new token.
        if (client.isConnected()) {
            client.disconnect();
        }
        client.connect();
    }

    public void setCallbacks(GooglePlusCallbacks listener) {
        this.listener = listener;
    }

    public void invalidateToken() {
        // Removes the cached token from GoogleAuthUtil's cache, so a later getToken call fetches a
        // new one.
        GoogleAuthUtil.invalidateToken(activity, accessToken);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        accountName = Plus.AccountApi.getAccountName(client);
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(client);
        // A null person skips both the account notification and the token fetch and reports an
        // IllegalStateException through onError instead.
        if (currentPerson != null) {
            personId = currentPerson.getId();
            birthday = currentPerson.getBirthday();

            if (currentPerson.hasImage()) {
                // Every "sz=50" in the image URL becomes "sz=480"; a URL without that text is kept
                // as it is.
                imageUrl = currentPerson.getImage().getUrl().replace("sz=50", "sz=480");
            }

            notifyAccountReady(accountName, personId);
            // The token fetch starts only after onAccountReady, so listeners see the account
            // before the token.
            new TokenFetchTask(activity).execute();
        } else {
            notifyError(new IllegalStateException("Couldn't get current person"));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected at once without telling the listener.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures while a resolution screen is showing are dropped, so only one resolution
        // activity is launched at a time.
        if (resolutionInProgress) {
            return;
        }

        if (result.hasResolution()) {
            try {
                resolutionInProgress = true;
                result.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);
            } catch (IntentSender.SendIntentException e) {
                // Starting the resolution failed, so a plain reconnect is tried instead; the
                // in-progress flag is cleared.
                resolutionInProgress = false;
                client.connect();
            }
        } else {
            notifySignInFailed();
        }
    }

    /**
     * Both codes are private, so the host cannot filter for them; it passes all results to
     * handleActivityResult, which ignores other codes.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 9998;
    private static final int REQUEST_CODE_AUTH_ERR = 9999;

    public void handleActivityResult(int requestCode, int responseCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_RESOLVE_ERR:

                LoggerFacade.info("GoogleApp", "onActivityResult, REQUEST_CODE_RESOLVE_ERR " + responseCode);

                // The flag is cleared for every result; RESULT_OK reconnects unless the client is
                // already connecting or connected, and any other code counts as a cancelled
                // sign-in.
                resolutionInProgress = false;
                if (responseCode == Activity.RESULT_OK) {
                    if (!client.isConnecting() && !client.isConnected()) {
                        client.connect();
                    }
                } else {
                    notifySignInCancelled();
                }
                break;
            case REQUEST_CODE_AUTH_ERR:
                LoggerFacade.info("GoogleApp", "onActivityResult, REQUEST_CODE_AUTH_ERR " + responseCode);
                // After the auth consent screen returns OK, the token fetch is retried; otherwise
                // sign-in is reported as cancelled.
                if (responseCode == Activity.RESULT_OK) {
                    new TokenFetchTask(activity).execute();
                } else {
                    notifySignInCancelled();
                }
                break;
        }

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns epoch milliseconds for the birthday, or 0 when there is none or parsing fails. A
     * yearless value written as "0000-MM-dd" gets currentYear in place of 0000 before parsing, so
     * it yields that day in the given year; the formatter uses the default time zone, so the
     * result is local midnight.
     */
    public long getBirthdayTimestamp(int currentYear) {
        long timestamp = 0;

        if (!hasBirthday()) {
            return 0;
        }

        try {
            String adjustedDateStr = getBirthday().replace("0000-", currentYear + "-");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = formatter.parse(adjustedDateStr);
            timestamp = date.getTime();
        } catch (Exception e) {
            LoggerFacade.verbose("GoogleApp", "Failed to parse G+ birthday: " + getBirthday());
        }

        return timestamp;
    }

    public boolean hasBirthday() {
        return !TextUtils.isEmpty(birthday);
    }

    /**
     * True only for a non-empty birthday whose year part is not "0000", that is, one that includes
     * the birth year.
     */
    public boolean hasFullBirthday() {
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }

        if (birthday.startsWith("0000-")) {
            return false;
        }

        return true;
    }

    private void notifyAccountReady(String accountName, String personId) {
        if (listener != null) {
            listener.onAccountReady(accountName, personId);
        }
    }

    private void notifyTokenReady(String accountName, String personId, String token) {
        if (listener != null) {
            listener.onTokenReady(accountName, personId, token);
        }
    }

    private void notifySignInFailed() {
        if (listener != null) {
            listener.onSignInFailed();
        }
    }

    private void notifySignInCancelled() {
        if (listener != null) {
            listener.onSignInCancelled();
        }
    }

    private void notifyError(Exception error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
