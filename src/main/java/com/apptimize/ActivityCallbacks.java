/*
 * Forwards the activity created, started and paused lifecycle events to a shared ActivityTracker
 * and ignores resumed, stopped and destroyed. Every callback goes through the same tracker, so the
 * tracker sees events in the order the platform delivers them.
 */
package com.apptimize;

import android.app.Activity;

class ActivityCallbacks implements ActivityLifecycleListener {

    final ActivityTracker tracker;

    ActivityCallbacks(ActivityTracker tracker, final Bootstrap bootstrap){
        this(tracker);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        tracker.handleActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Unlike the other forwards, this one goes through a static helper that takes the tracker
        // explicitly.
        ActivityTracker.handleActivityStarted(tracker, activity);
    }

    private ActivityCallbacks(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.handleActivityPaused(activity);
    }

    /**
     * Resumed, stopped and destroyed events are not forwarded, so the tracker never learns of them
     * through this listener.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Empty
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Empty
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Empty
    }

}
