// Stand-in for the Facebook Android SDK (3.x Session API together with the 4.x classes the code uses),
// com.facebook.FacebookAuthorizationException.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException() {
    }

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
