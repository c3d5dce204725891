/*
 * On Facebook login success, asks for the user's profile, and the activity's meResponseListener
 * continues the flow. On failure, only hides the progress indicator.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.facebook.FacebookLoginListener;
import com.dradatro.android.common.sharing.manager.SharingManager;

class FacebookLoginHandler implements FacebookLoginListener {
    final BaseLoginActivity activity;

    FacebookLoginHandler(BaseLoginActivity baseloginactivity) {
        activity = baseloginactivity;
    }

    @Override
    public void onLoginSucceeded(String accessToken, long expiresAt) {
        SharingManager.getInstance(activity).requestMe(activity.meResponseListener);
    }

    @Override
    public void onLoginFailed(boolean userCancelled, Exception exception) {
        activity.hideProgress();
    }
}
