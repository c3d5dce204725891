package com.dradatro.android.modules.session.watchdog;

/**
 * Tells whether the watchdog was touched within the last ten minutes and triggers a retry
 * when that is the case but no session is being recorded.
 */
public class WatchDogController {

    private final WatchDogDependencies.Listener listener;
    private final WatchDogDependencies.Storage storage;

    public WatchDogController(WatchDogDependencies.Listener listener, WatchDogDependencies.Storage storage) {
        this.listener = listener;
        this.storage = storage;
    }

    public void start() {
        listener.onWatchDogStarted();
        storage.setLastActiveTime(System.currentTimeMillis());
    }

    /**
     * stop clears the timestamp, so isActive returns false afterwards.
     */
    public void stop() {
        listener.onWatchDogStopped();
        storage.resetCounters();
    }

    public void reset() {
        storage.resetCounters();
    }

    /**
     * Active means touched within the last 600 000 ms. If that is so while nothing records, every
     * call counts a retry and restarts the service, so it is a check with side effects.
     */
    public boolean isActive() {
        long lastActiveTime = storage.getLastActiveTime();
        long currentTime = System.currentTimeMillis();
        // After resetCounters the stored time is Long.MIN_VALUE, which is always out of the
        // window.
        boolean isInTimeframe = lastActiveTime >= currentTime - 1000L * 60L * 10L;

        boolean isRecordingNotAccurate = isInTimeframe && !storage.isMonitoringEnabled();
        if (isRecordingNotAccurate) {
            storage.scheduleRetry();
        }

        return isInTimeframe;
    }

    public int getRetryCount() {
        return storage.getRetryCount();
    }

}
