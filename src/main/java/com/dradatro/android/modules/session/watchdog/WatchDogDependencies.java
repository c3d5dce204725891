/*
 * Ports that WatchDogController depends on. Storage covers the last active time, recording state
 * and retry counting, and Listener receives start and stop events.
 */
package com.dradatro.android.modules.session.watchdog;

public interface WatchDogDependencies {

    public interface Storage {
        long getLastActiveTime();

        void setLastActiveTime(long time);

        boolean isMonitoringEnabled();

        void scheduleRetry();

        int getRetryCount();

        void resetCounters();
    }

    public interface Listener {
        void onWatchDogStarted();

        void onWatchDogStopped();
    }

}
