/*
 * Binds a list of callbacks to one activity and passes each lifecycle event to every callback in
 * that list, in list order, but only when the event's activity is the same instance as the bound
 * one. The identity check sits inside each loop, so an event for another activity walks the list
 * without calling anything. An empty list forwards nothing.
 */
package com.dradatro.android.lifecycle;

import android.app.Activity;

import java.util.List;

public class FilteredActivityCallbacks implements ActivityCallback {

    /**
     * Compared by reference (==), not equals, so only the exact instance given to the constructor
     * matches.
     */
    private final Activity activity;
    /**
     * The reference is stored as given, so later changes the owner makes to this list show up in
     * later dispatches.
     */
    private final List<ActivityCallback> callbacks;

    public FilteredActivityCallbacks(Activity activity, List<ActivityCallback> callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreated(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            if(this.activity == activity) {
                callback.onCreated(activity);
            }
        }
    }

    @Override
    public void onResumed(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            if(this.activity == activity) {
                callback.onResumed(activity);
            }
        }
    }

    @Override
    public void onPaused(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            if(this.activity == activity) {
                callback.onPaused(activity);
            }
        }
    }

    @Override
    public void onStopped(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            if(this.activity == activity) {
                callback.onStopped(activity);
            }
        }
    }

    @Override
    public void onStarted(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            if(this.activity == activity) {
                callback.onStarted(activity);
            }
        }
    }

    @Override
    public void onDestroyed(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            if(this.activity == activity) {
                callback.onDestroyed(activity);
            }
        }
    }
}
