package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.facebook.FacebookLoginCallback;
import com.dradatro.android.common.sharing.manager.SharingManager;

/**
 * Facebook login of the login selection: a success asks Facebook for the user's profile, which
 * the activity's facebookMeListener receives; a cancel hides the progress, a failure shows the
 * registration error.
 */
class SelectionFacebookLoginHandler implements FacebookLoginCallback {
    final LoginSelectionActivity activity;

    SelectionFacebookLoginHandler(LoginSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSucceeded(String accessToken, long tokenExpiration) {
        SharingManager.getInstance(activity).requestMe(activity.facebookMeListener);
    }

    @Override
    public void onLoginFailed(boolean isCanceledByUser, Exception e) {
        if (isCanceledByUser) {
            activity.runOnUiThread(new ProgressRunnable(activity, false));
        } else {
            activity.showFacebookRegistrationError("Facebook login failed", e);
        }
    }
}
