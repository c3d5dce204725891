package com.dradatro.android.activities;

import android.content.SharedPreferences;

import com.dradatro.android.webservice.callbacks.ProgressListener;

/**
 * Follows the move of the session database that the splash screen starts. When the move is done
 * the stored database version becomes 1 (the app's private folder) and the splash screen goes on;
 * after a failure the version stays, so the move is tried again on the next start, and the splash
 * screen goes on as well.
 */
class PromoImportCallback implements ProgressListener
{
    private final SplashscreenActivity activity;
    private final SharedPreferences databasePrefs;

    PromoImportCallback(SplashscreenActivity activity, SharedPreferences databasePrefs)
    {
        this.activity = activity;
        this.databasePrefs = databasePrefs;
    }

    @Override
    public void onSuccess(int code, Object result)
    {
        databasePrefs.edit().putInt("dbVersion", 1).apply();
        activity.splashHandler.sendEmptyMessage(0);
    }

    @Override
    public void onError(int code, Exception exception, String message)
    {
        activity.splashHandler.sendEmptyMessage(0);
    }

    /** The splash screen shows no progress of the move. */
    @Override
    public void updateProgress(int progress)
    {
    }

    @Override
    public void updateProgress(int completedItems, int totalItems)
    {
    }
}
