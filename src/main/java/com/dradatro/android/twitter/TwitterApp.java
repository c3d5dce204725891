package com.dradatro.android.twitter;

import android.content.Context;
import android.app.Activity;

import com.dradatro.android.common.sharing.twitter.TwitterLoginHelper;
import com.dradatro.android.common.sharing.twitter.TwitterManager;

import twitter4j.TwitterException;

/**
 * Twitter account of the sharing screen: the session of {@link TwitterManager}, with the outcome
 * of its web sign-in passed to the screen's TwDialogListener.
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
    private TwDialogListener listener;

    public TwitterApp(Context context) {
        this.manager = TwitterManager.getInstance(context);
    }

    public boolean isLoggedIn() {
        return manager.isLoggedIn();
    }

    /** The signed-in account's screen name, empty when there is none. */
    public String getUserName() {
        String userName = manager.getUsername();
        return userName != null ? userName : "";
    }

    public String getAccessToken() {
        return manager.getAccessToken();
    }

    public void setDialogListener(TwDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the web sign-in; a success hands the listener the access token, a failure or cancel
     * calls its onError with the reason.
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
                    listener.onError(canceled ? "canceled" : errorMessage);
                }
            }
        });
        manager.login(activity);
    }

    /** Tweets the post from the signed-in account; blocks. */
    public void savePost(String post) throws TwitterException {
        manager.updateStatus(post);
    }
}
