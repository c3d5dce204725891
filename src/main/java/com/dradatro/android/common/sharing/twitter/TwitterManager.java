/*
 * Signs in to Twitter through OAuth and posts tweets. Login runs in three steps: a worker thread
 * fetches a request token, the UI thread shows TwitterDialog with the authentication URL, and a
 * second worker thread trades the verifier for an access token. That token is stored in
 * TwitterSession, which every later client reads, so isLoggedIn and the post methods depend on it.
 * Results go to the single login callback and the single session callback, always posted to the
 * main looper. The post methods block on the network, so callers must run them off the main
 * thread.
 */
package com.dradatro.android.common.sharing.twitter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradatro.android.common.sharing.handler.ShareHandler;
import com.dradatro.android.common.twitter.TwitterApp;
import com.dradatro.android.common.twitter.TwitterDialog;
import com.dradatro.android.common.twitter.TwitterSession;

import java.io.File;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter account: signs in through the Twitter web sign-in (OAuth), keeps the session
 * in TwitterSession and posts to the signed-in account; the callbacks run on the main thread. The
 * app's Twitter consumer key and secret are the string resources twitter_consumer_key and
 * twitter_consumer_secret; without them signing in fails.
 */
public class TwitterManager implements ShareHandler {

    /**
     * The sign-in page sends the user to this URL when done; TwitterDialog passes that URL to
     * onComplete, where its oauth_verifier parameter is read.
     */
    private static final String CALLBACK_URL = "twitterapp://connect";

    private static TwitterManager instance;

    /**
     * Holds the application context so the singleton keeps no activity alive.
     */
    private final Context context;
    private final TwitterSession session;
    /**
     * Each setter replaces one callback; unregister clears both. They are read on the main thread
     * when a result is delivered.
     */
    private TwitterLoginHelper.TwitterLoginCallback loginCallback;
    private TwitterSessionListeners.TwitterSessionCallback sessionCallback;

    private TwitterManager(Context context) {
        this.context = context.getApplicationContext();
        this.session = new TwitterSession(this.context);
    }

    public static synchronized TwitterManager getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterManager(context);
        }
        return instance;
    }

    private String string(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // A missing resource gives null, which createClient treats as not configured.
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Returns null when the consumer key or secret is missing or empty. Otherwise it attaches the
     * saved access token if there is one, so the client can post straight away.
     */
    private Twitter createClient() {
        String key = string("twitter_consumer_key");
        String secret = string("twitter_consumer_secret");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            return null;
        }
        Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(key)
                .setOAuthConsumerSecret(secret)
                .build()).getInstance();
        AccessToken token = session.getAccessToken();
        if (token != null) {
            twitter.setOAuthAccessToken(token);
        }
        return twitter;
    }

    /**
     * Checks only that a token is stored locally; the server is not asked whether it is still
     * valid.
     */
    public boolean isLoggedIn() {
        return session.getAccessToken() != null;
    }

    public String getUsername() {
        return session.getUsername();
    }

    /** The OAuth token of the signed-in account, or null. */
    public String getAccessToken() {
        AccessToken token = session.getAccessToken();
        return token != null ? token.getToken() : null;
    }

    public void logout() {
        session.resetAccessToken();
    }

    public void setLoginCallback(TwitterLoginHelper.TwitterLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setCallback(TwitterSessionListeners.TwitterSessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    /** Drops the callbacks of a screen that goes away. */
    public void unregister() {
        loginCallback = null;
        sessionCallback = null;
    }

    public void authorize(Activity activity) {
        login(activity);
    }

    /**
     * Shows the Twitter web sign-in; the callbacks hear of the result.
     */
    public void login(final Activity activity) {
        // Fetching the request token is network I/O, which Android does not allow on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Twitter twitter = createClient();
                if (twitter == null) {
                    notifyFailed(false, "Twitter is not configured for this app");
                    return;
                }
                // twitter4j will not fetch a request token while an access token is set, so a
                // saved session is detached for this sign-in.
                twitter.setOAuthAccessToken(null);
                final RequestToken requestToken;
                try {
                    requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                } catch (TwitterException e) {
                    notifyFailed(false, e.getMessage());
                    return;
                }
                // The dialog must be built on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is closing, this is reported as a cancel with no
                        // message.
                        if (activity.isFinishing()) {
                            notifyFailed(true, null);
                            return;
                        }
                        new TwitterDialog(activity, requestToken.getAuthenticationURL(), new TwitterApp.TwDialogListener() {
                            @Override
                            public void onComplete(String value) {
                                completeLogin(twitter, requestToken, Uri.parse(value).getQueryParameter("oauth_verifier"));
                            }

                            @Override
                            public void onError() {
                                notifyFailed(false, "Twitter sign-in page failed");
                            }
                        }).show();
                    }
                });
            }
        }).start();
    }

    private void completeLogin(final Twitter twitter, final RequestToken requestToken, final String verifier) {
        if (verifier == null) {
            // the user denied access
            notifyFailed(true, null);
            return;
        }
        // Trading the verifier for an access token is network I/O too, so it runs on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
                    // The session is saved before the callbacks are posted, so isLoggedIn is
                    // already true when they run.
                    session.saveSession(token, token.getScreenName());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginCallback != null) {
                                loginCallback.onLoginSucceeded(token.getToken());
                            }
                            if (sessionCallback != null) {
                                sessionCallback.onSessionUpdated(token.getScreenName());
                            }
                        }
                    });
                } catch (TwitterException e) {
                    notifyFailed(false, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * canceled is true only for a denial or a closing activity; network and configuration errors
     * pass false along with their message, which may be null.
     */
    private void notifyFailed(final boolean canceled, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(canceled, message);
                }
                if (sessionCallback != null) {
                    sessionCallback.onSessionError(canceled, message);
                }
            }
        });
    }

    private Twitter loggedInClient() throws TwitterException {
        // Missing consumer keys also end up here, so they are reported as not logged in.
        Twitter twitter = isLoggedIn() ? createClient() : null;
        if (twitter == null) {
            throw new TwitterException("not logged in to Twitter");
        }
        return twitter;
    }

    private static String urlOf(Status status) {
        return "https://twitter.com/" + status.getUser().getScreenName() + "/status/" + status.getId();
    }

    /** Posts a tweet; blocks. */
    public void updateStatus(String status) throws TwitterException {
        // Same as postMessage, but the resulting Status is discarded.
        loggedInClient().updateStatus(status);
    }

    @Override
    public String postMessage(String message) throws TwitterException {
        return urlOf(loggedInClient().updateStatus(message));
    }

    @Override
    public String postPhoto(String imagePath, String message) throws TwitterException {
        StatusUpdate update = new StatusUpdate(message);
        if (imagePath != null) {
            update.media(new File(Uri.parse(imagePath).getPath()));
        }
        return urlOf(loggedInClient().updateStatus(update));
    }
}
