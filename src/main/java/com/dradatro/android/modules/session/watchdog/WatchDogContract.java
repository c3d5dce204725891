/*
 * Adapts two short interfaces onto WatchDogDependencies through default methods. Scheduler turns
 * the watchdog's start and stop callbacks into schedule and cancel, and State maps each storage
 * call onto its own check-time, enabled, retry or reset method.
 */
package com.dradatro.android.modules.session.watchdog;

public interface WatchDogContract {

    /** As the controller's listener, it schedules the checks when the watchdog starts and cancels them when it stops. */
    interface Scheduler extends WatchDogDependencies.Listener {

        void schedule();

        void cancel();

        @Override
        default void onWatchDogStarted() {
            schedule();
        }

        @Override
        default void onWatchDogStopped() {
            cancel();
        }
    }

    /**
     * Implementations supply only the short methods, and the defaults below forward each Storage
     * call to them one to one.
     */
    interface State extends WatchDogDependencies.Storage {

        long getLastCheckTime();

        void setLastCheckTime(long lastCheckTime);

        boolean isEnabled();

        void onRetry();

        int getRetryCount();

        void reset();

        @Override
        default long getLastActiveTime() {
            return getLastCheckTime();
        }

        @Override
        default void setLastActiveTime(long time) {
            setLastCheckTime(time);
        }

        @Override
        default boolean isMonitoringEnabled() {
            return isEnabled();
        }

        @Override
        default void scheduleRetry() {
            onRetry();
        }

        @Override
        default void resetCounters() {
            reset();
        }
    }

}
