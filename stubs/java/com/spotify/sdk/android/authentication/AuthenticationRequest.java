/* Stand-in for the Spotify authentication library (com.spotify.sdk.android.authentication; the served
 * com.spotify.android:auth uses another package): what a sign-in asks for. */
package com.spotify.sdk.android.authentication;

/** The app's client id, the kind of answer it wants and the address Spotify returns to. */
public class AuthenticationRequest {
    private final String clientId;
    private final AuthenticationResponse.Type responseType;
    private final String redirectUri;

    AuthenticationRequest(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
        this.clientId = clientId;
        this.responseType = responseType;
        this.redirectUri = redirectUri;
    }

    public static class Builder {
        private final String clientId;
        private final AuthenticationResponse.Type responseType;
        private final String redirectUri;

        public Builder(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public AuthenticationRequest build() {
            return new AuthenticationRequest(clientId, responseType, redirectUri);
        }
    }
}
