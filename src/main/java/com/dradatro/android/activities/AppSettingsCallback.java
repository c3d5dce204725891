package com.dradatro.android.activities;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * Receives the app settings the splash screen requests and hands them to the screen to apply.
 * Any other answer, or a failed request, leaves the current settings as they are.
 */
class AppSettingsCallback implements WebserviceCallback
{
    private final SplashscreenActivity activity;

    AppSettingsCallback(SplashscreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, Object result)
    {
        if (result instanceof AppSettings)
        {
            SplashscreenActivity.onAppSettingsReceived(activity, (AppSettings) result);
        }
    }

    @Override
    public void onError(int code, Exception exception, String message)
    {
    }
}
