package com.dradatro.android.modules.session.watchdog;

public interface WatchDogContract {

    interface Scheduler {

        void schedule();

        void cancel();
    }

    /**
     * Persisted watchdog data read by isActive; onRetry runs while active but not enabled.
     */
    interface State {

        long getLastCheckTime();

        void setLastCheckTime(long lastCheckTime);

        boolean isEnabled();

        void onRetry();

        int getRetryCount();

        void reset();
    }

}
