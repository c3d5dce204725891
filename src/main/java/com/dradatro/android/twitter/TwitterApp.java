package com.dradatro.android.twitter;

/**
 * Callbacks of the Twitter web sign-in (TwitterDialog).
 */
public interface TwitterApp {

    interface TwDialogListener {
        /** The sign-in reached the callback url, with its parameters. */
        void onComplete(String value);

        /** The sign-in page failed, with the error description. */
        void onError(String value);
    }
}
