/*
 * Passes an AppSettings result to BaseLoginActivity.applyAppSettings and drops any other result.
 */
package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.webservice.callbacks.NetworkListener;

class AppSettingsListener implements NetworkListener {
    final BaseLoginActivity activity;

    AppSettingsListener(BaseLoginActivity baseloginactivity) {
        activity = baseloginactivity;
    }

    @Override
    public void onSuccess(int resultCode, Object response) {
        if(response != null && (response instanceof AppSettings))
            activity.applyAppSettings((AppSettings)response);
    }

    /**
     * A failure leaves the current settings as they are and shows nothing to the user.
     */
    @Override
    public void onError(int resultCode, Exception exception, String message) {
    }
}
