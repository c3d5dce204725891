package com.dradatro.android.mountainbike.pro;

import android.content.Context;

import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * Outcome of the one "app_install" report sent on the first start; it is only logged.
 */
class AppInstallResponseListener implements WebserviceCallback {
    private static final String TAG = "AppInstall";

    AppInstallResponseListener(Context context) {
    }

    @Override
    public void onSuccess(int code, Object result) {
        LoggerFacade.info(TAG, "app install reported (" + code + ")");
    }

    @Override
    public void onError(int code, Exception exception, String message) {
        LoggerFacade.error(TAG, "app install report failed (" + code + "): " + message, exception);
    }
}
