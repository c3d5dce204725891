package com.dradatro.android.common.twitter;

/**
 * Callbacks of the Twitter web sign-in (TwitterDialog).
 */
public interface TwitterApp {

    interface TwDialogListener {
        /** The sign-in reached the callback url, with its parameters. */
        void onComplete(String value);

        void onError();
    }
}
