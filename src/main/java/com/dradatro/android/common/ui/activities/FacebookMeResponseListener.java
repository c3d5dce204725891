package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * The Facebook profile the server holds for the user who skipped the login selection: its name
 * and email fill the user settings that are still empty.
 */
class FacebookMeResponseListener implements NetworkListener {
    final LoginSelectionActivity activity;

    FacebookMeResponseListener(LoginSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        if (response instanceof FacebookMeResponse) {
            FacebookRegistrationRunnable.applyProfile(ViewModel.getInstance().getSettingsViewModel().getUserSettings(), (FacebookMeResponse) response, false);
        }
    }

    @Override
    public void onError(int statusCode, Exception exception, String errorMessage) {
        Logger.error(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "LoginSelectionActivity::fetchFacebookUser " + statusCode + " " + errorMessage);
    }
}
