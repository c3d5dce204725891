/*
 * Finishes the server login in the Facebook flow. An error hides progress and shows a dialog from
 * two string ids; success runs the base handling and then completes the Facebook login.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.util.net.LoginNetworkListener;

class LoginNetworkHandler extends LoginNetworkListener {
    final BaseLoginActivity activity;

    LoginNetworkHandler(BaseLoginActivity baseloginactivity) {
        activity = baseloginactivity;
    }

    @Override
    protected final void handleLoginError(int title, int message) {
        activity.hideProgress();
        activity.showErrorDialog(activity.getString(title), activity.getString(message));
    }

    @Override
    protected final void handleLoginSuccess() {
        super.handleLoginSuccess();
        // This reads facebookMeResponse, which FacebookMeListener must have stored before this
        // runs.
        activity.user.email.set(activity.facebookMeResponse.getEmail());
        activity.completeFacebookLogin();
    }
}
