/*
 * Backs WatchDogController with app state. The last active time and retry count live in
 * general-settings preferences, and recording state comes from the current session model. A retry
 * increments the count and then has ServiceHelper start the service in the foreground.
 */
package com.dradatro.android.modules.session.watchdog.store;

import android.content.Context;

import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.modules.session.watchdog.WatchDogDependencies;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.settings.SettingsManager;

public class WatchDogStorage implements WatchDogDependencies.Storage {

    private final Context context;

    public WatchDogStorage(Context context) {
        // Only the application context is kept, because this object lives inside the process-wide
        // controller.
        this.context = context.getApplicationContext();
    }

    @Override
    public long getLastActiveTime() {
        return SettingsManager.getGeneralSettings().watchDogLastUpdate.get();
    }

    @Override
    public void setLastActiveTime(long timeStamp) {
        SettingsManager.getGeneralSettings().watchDogLastUpdate.set(timeStamp);

    }

    @Override
    public boolean isMonitoringEnabled() {
        return CurrentSessionModel.getInstance().isRecording();
    }

    @Override
    public void scheduleRetry() {
        PreferenceObservable<Integer> retryCount = SettingsManager.getGeneralSettings().watchDogRestartCount;
        // Adds one per call; for example, a stored 2 becomes 3 before the foreground start is
        // requested.
        retryCount.set(retryCount.get() + 1);
        new ServiceHelper().startForeground(context);
    }

    @Override
    public int getRetryCount() {
        return SettingsManager.getGeneralSettings().watchDogRestartCount.get();
    }

    @Override
    public void resetCounters() {
        // Long.MIN_VALUE lies before any ten-minute window, so isActive reports inactive until
        // start writes a fresh time.
        SettingsManager.getGeneralSettings().watchDogLastUpdate.set(Long.MIN_VALUE);
        SettingsManager.getGeneralSettings().watchDogRestartCount.set(0);
    }

}
