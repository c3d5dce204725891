/*
 * Turns the server's answer to a user-exists check into one of two paths: registering the Facebook
 * user, or logging them in with the Facebook token. The constructor keeps the token, its expiry
 * and the profile, so either path can go on without another Facebook call. A successful login
 * hides the progress overlay on the UI thread and then continues through onRemindMeLater. A failed
 * lookup or login ends in showFacebookRegistrationError.
 */
package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;

import com.dradatro.android.common.util.net.LoginNetworkListener;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Server answer whether the Facebook user is known: a known user is logged in with the Facebook
 * token and goes on like "already member"; a new one is registered with the Facebook profile.
 */
class FacebookUserResponseListener implements NetworkListener {
    final LoginSelectionActivity activity;
    final String token;
    final long expirationTime;
    final FacebookMeResponse meResponse;

    FacebookUserResponseListener(LoginSelectionActivity activity, String token, long expirationTime, FacebookMeResponse meResponse) {
        this.activity = activity;
        this.token = token;
        this.expirationTime = expirationTime;
        this.meResponse = meResponse;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        // Anything but a CheckUserExistResponse whose getExists() is true counts as a new user,
        // including a null answer or a null flag, so those cases take the registration path.
        boolean exists = response instanceof CheckUserExistResponse
                && ((CheckUserExistResponse) response).getExists() != null
                && ((CheckUserExistResponse) response).getExists().booleanValue();
        if (!exists) {
            activity.onFacebookRegistered(meResponse, token, expirationTime);
            return;
        }
        // The login request is built from the token alone, and the anonymous listener handles its
        // outcome.
        Webservice.loginFacebookUser(ServerRequestFactory.loginFacebookUser(token), new LoginNetworkListener() {
            @Override
            protected void handleLoginSuccess() {
                // The base success handling runs first. Only then is the overlay change posted to
                // the UI thread and the screen moved on.
                super.handleLoginSuccess();
                activity.runOnUiThread(new ProgressRunnable(activity, false));
                activity.onRemindMeLater(null);
            }

            @Override
            protected void handleLoginError(int title, int message) {
                // The title resource is ignored; only the message text is shown, with no exception
                // attached.
                activity.showFacebookRegistrationError(activity.getString(message), null);
            }
        });
    }

    @Override
    public void onError(int statusCode, Exception exception, String errorMessage) {
        // The prefix tells a failed lookup apart from a failed login. A null errorMessage shows as
        // "null" through string concatenation.
        activity.showFacebookRegistrationError("Facebook user lookup failed: " + errorMessage, exception);
    }
}
