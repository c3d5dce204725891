package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.facebook.FacebookMeCallback;
import com.dradatro.android.interfaces.FacebookMeResponse;

/**
 * Receives the Facebook profile on the login selection and has the activity look the Facebook
 * user up on the server, with the current Facebook token.
 */
class FacebookMeHandler implements FacebookMeCallback {
    final LoginSelectionActivity activity;

    FacebookMeHandler(LoginSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FacebookMeResponse response) {
        if (response == null || response.getId() == null) {
            activity.showFacebookRegistrationError("Facebook profile without id", null);
            return;
        }
        activity.onFacebookMeLoaded(FacebookApp.getAccessToken(), FacebookApp.getAccessTokenExpirationTime(), response);
    }

    @Override
    public void onError(int errorCode) {
        activity.showFacebookRegistrationError("Facebook profile request failed: " + errorCode, null);
    }
}
