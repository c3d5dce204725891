package com.dradatro.android.common.sharing.twitter;

/**
 * Callbacks of a Twitter login started with TwitterManager.login.
 */
public final class TwitterLoginHelper {

    public interface TwitterLoginCallback {
        void onLoginSucceeded(String sharingAuthorizationToken);

        void onLoginFailed(boolean canceled, String errorMessage);
    }

    private TwitterLoginHelper() {
    }
}
