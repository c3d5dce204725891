package com.dradatro.android.twitter;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.sharing.twitter.TwitterLoginHelper;
import com.dradatro.android.common.sharing.twitter.TwitterManager;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * The Twitter account of the sharing screen: the session stored in TwitterSession, signed in
 * through TwitterManager's web sign-in, with the outcome passed to the screen's TwDialogListener.
 */
public class TwitterApp {

    /**
     * Callbacks of the Twitter web sign-in (TwitterDialog).
     */
    public interface TwDialogListener {
        /** The sign-in reached the callback url, with its parameters. */
        void onComplete(String value);

        /** The sign-in page failed, with the error description. */
        void onError(String value);
    }

    private final TwitterManager manager;
    private final TwitterSession session;
    private TwDialogListener listener;

    public TwitterApp(Context context) {
        this.manager = TwitterManager.getInstance(context);
        this.session = new TwitterSession(context.getApplicationContext());
    }

    public boolean isLoggedIn() {
        return manager.isLoggedIn();
    }

    /** The signed-in user's screen name; empty when there is none. */
    public String getUserName() {
        return session.getUserName();
    }

    /** The stored access token, or null when not signed in. */
    public String getAccessToken() {
        AccessToken token = session.getAccessToken();
        return token == null ? null : token.getToken();
    }

    public void setDialogListener(TwDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the web sign-in; a success hands the listener the access token, a failure or cancel
     * calls its onError with the reason (null when canceled).
     */
    public void login(Activity activity) {
        manager.setLoginCallback(new TwitterLoginHelper.TwitterLoginCallback() {
            @Override
            public void onLoginSucceeded(String accessToken) {
                if (listener != null) {
                    listener.onComplete(accessToken);
                }
            }

            @Override
            public void onLoginFailed(boolean canceled, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorMessage);
                }
            }
        });
        manager.login(activity);
    }

    /** Tweets the post text the server made for a session; blocks. */
    public void savePost(String post) throws TwitterException {
        manager.updateStatus(post);
    }
}
