package com.dradatro.android.common.twitter;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.sharing.twitter.TwitterLoginHelper;
import com.dradatro.android.common.sharing.twitter.TwitterManager;

/**
 * Twitter sign-in for one screen: the session of {@link TwitterManager}, with the outcome of its
 * web sign-in (TwitterDialog) passed to the screen's TwDialogListener.
 */
public class TwitterApp {

    public interface TwDialogListener {
        /** The sign-in reached the callback url, with its parameters. */
        void onComplete(String value);

        void onError();
    }

    private final TwitterManager manager;
    private TwDialogListener listener;

    public TwitterApp(Context context) {
        this.manager = TwitterManager.getInstance(context);
    }

    public boolean isLoggedIn() {
        return manager.isLoggedIn();
    }

    public void setDialogListener(TwDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the web sign-in; a success hands the listener the sharing token, a failure or cancel
     * calls its onError.
     */
    public void login(Activity activity) {
        manager.setLoginCallback(new TwitterLoginHelper.TwitterLoginCallback() {
            @Override
            public void onLoginSucceeded(String sharingAuthorizationToken) {
                if (listener != null) {
                    listener.onComplete(sharingAuthorizationToken);
                }
            }

            @Override
            public void onLoginFailed(boolean canceled, String errorMessage) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        manager.login(activity);
    }
}
