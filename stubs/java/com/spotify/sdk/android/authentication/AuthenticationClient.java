/* Stand-in for the Spotify authentication library (com.spotify.sdk.android.authentication; the served
 * com.spotify.android:auth uses another package). No Spotify sign-in exists on this host. */
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

public final class AuthenticationClient {
    private AuthenticationClient() {
    }

    /** The sign-in screen for the request, to be started for its result. */
    public static Intent createLoginActivityIntent(Activity contextActivity, AuthenticationRequest request) {
        return new Intent(contextActivity, LoginActivity.class);
    }

    /** Reads a sign-in activity's result: none ever gives a token here. */
    public static AuthenticationResponse getResponse(int resultCode, Intent data) {
        if (data == null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null);
        }
        return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, "Spotify sign-in is not available");
    }
}
