/* Stand-in for the Spotify authentication library (com.spotify.sdk.android.authentication; the served
 * com.spotify.android:auth uses another package). No Spotify sign-in exists on this host. */
package com.spotify.sdk.android.authentication;

/** How a Spotify sign-in ended. */
public class AuthenticationResponse {
    public enum Type {
        CODE,
        TOKEN,
        ERROR,
        EMPTY,
        UNKNOWN
    }

    private final Type type;
    private final String error;

    public AuthenticationResponse(Type type, String error) {
        this.type = type;
        this.error = error;
    }

    public Type getType() {
        return type;
    }

    public String getError() {
        return error;
    }
}
