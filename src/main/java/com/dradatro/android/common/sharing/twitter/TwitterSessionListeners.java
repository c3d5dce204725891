package com.dradatro.android.common.sharing.twitter;

/**
 * Callbacks on changes of the Twitter session (see TwitterManager.setCallback).
 */
public final class TwitterSessionListeners {

    public interface TwitterSessionCallback {
        void onSessionUpdated(String screenName);

        void onSessionError(boolean userCancelled, String errorMsg);
    }

    private TwitterSessionListeners() {
    }
}
