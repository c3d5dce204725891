package com.dradatro.android.common.ui.activities;

import android.text.TextUtils;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookMeResponse;

/**
 * Starts the registration of a new Facebook user: the Facebook profile and token go into the user
 * settings, then the registration screens open prefilled. Runs on the UI thread.
 */
class FacebookRegistrationRunnable implements Runnable {
    final LoginSelectionActivity activity;
    final FacebookMeResponse meResponse;
    final String accessToken;
    final long expirationTime;

    FacebookRegistrationRunnable(LoginSelectionActivity activity, FacebookMeResponse meResponse, String accessToken, long expirationTime) {
        this.activity = activity;
        this.meResponse = meResponse;
        this.accessToken = accessToken;
        this.expirationTime = expirationTime;
    }

    @Override
    public void run() {
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        applyProfile(user, meResponse, true);
        user.fbAccessToken.set(accessToken);
        user.fbAccessTokenExpirationTime.set(Long.valueOf(expirationTime));
        // login type 2: facebook login
        user.loginType.set(Integer.valueOf(2));
        activity.setProgressVisible(false);
        activity.startRegisterActivity();
    }

    /**
     * Copies name, email and gender of the Facebook profile into the user; without overwrite only
     * into fields that are still empty.
     */
    static void applyProfile(User user, FacebookMeResponse profile, boolean overwrite) {
        if (profile == null) {
            return;
        }
        if (profile.getFirstName() != null && (overwrite || TextUtils.isEmpty(user.firstName.get()))) {
            user.firstName.set(profile.getFirstName());
        }
        if (profile.getLastName() != null && (overwrite || TextUtils.isEmpty(user.lastName.get()))) {
            user.lastName.set(profile.getLastName());
        }
        if (profile.getEmail() != null && (overwrite || TextUtils.isEmpty(user.email.get()))) {
            user.email.set(profile.getEmail());
        }
        if ("male".equals(profile.getGender()) && (overwrite || TextUtils.isEmpty(user.gender.get()))) {
            user.gender.set("m");
        } else if ("female".equals(profile.getGender()) && (overwrite || TextUtils.isEmpty(user.gender.get()))) {
            user.gender.set("f");
        }
    }
}
