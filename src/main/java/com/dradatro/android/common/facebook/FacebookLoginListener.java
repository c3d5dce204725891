/*
 * Receives a Facebook login outcome: token and expiry on success, or a cancel flag and exception
 * on failure.
 */
package com.dradatro.android.common.facebook;

public interface FacebookLoginListener {
    public void onLoginSucceeded(String fbAccessToken, long fbAccessTokenExpirationTime);

    public void onLoginFailed(boolean userCancelled, Exception exception);
}
