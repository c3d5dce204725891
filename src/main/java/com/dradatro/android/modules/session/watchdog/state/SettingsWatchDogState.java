/*
 * Keeps watchdog state in the session preferences, so it lasts across process restarts. The last
 * check time and the restart count are stored as preferences, while enabled follows whether a
 * session is running. Each retry adds one to the count and starts the foreground service, and
 * reset clears both stored values.
 */
package com.dradatro.android.modules.session.watchdog.state;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.heartrate.ActiveSession;
import com.dradatro.android.modules.session.watchdog.WatchDogContract;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.settings.SettingsProvider;

public class SettingsWatchDogState implements WatchDogContract.State
{

    private final Context context;

    public SettingsWatchDogState(@NonNull Context context)
    {
        // Keeps the application context, because it is used later to start the service.
        this.context = context.getApplicationContext();
    }

    @Override
    public long getLastCheckTime()
    {
        return SettingsProvider.getSessionPreferences().watchDogLastCheckTime.get();
    }

    @Override
    public void setLastCheckTime(long lastCheckTime)
    {
        SettingsProvider.getSessionPreferences().watchDogLastCheckTime.set(lastCheckTime);
    }

    @Override
    public boolean isEnabled()
    {
        return ActiveSession.getInstance().isSessionRunning();
    }

    @Override
    public void onRetry()
    {
        final PreferenceObservable<Integer> retryCount = SettingsProvider.getSessionPreferences().watchDogRestartCount;
        // Adds one to the stored count, so a count of 2 becomes 3, before the service is started.
        retryCount.set(retryCount.get() + 1);

        final ServiceHelper serviceHelper = new ServiceHelper();
        serviceHelper.startForeground(context);
    }

    @Override
    public int getRetryCount()
    {
        return SettingsProvider.getSessionPreferences().watchDogRestartCount.get();
    }

    @Override
    public void reset()
    {
        // After reset, getLastCheckTime returns Long.MIN_VALUE and getRetryCount returns 0.
        SettingsProvider.getSessionPreferences().watchDogLastCheckTime.set(Long.MIN_VALUE);
        SettingsProvider.getSessionPreferences().watchDogRestartCount.set(0);
    }
}
