/*
 * Gives each ActivityCallback method declared here an empty body, so a listener can extend it and
 * override just the lifecycle events it needs.
 */
package com.dradatro.android.common.util.behaviour;

import android.app.Activity;

import com.dradatro.android.lifecycle.ActivityCallback;

public class ActivityLifecycleAdapter implements ActivityCallback {
    /**
     * Holds no state; the constructor does nothing.
     */
    public ActivityLifecycleAdapter() {
    }

    @Override
    public void onStarted(Activity activity) {
    }

    @Override
    public void onStopped(Activity activity) {
    }

    @Override
    public void onCreated(Activity activity) {
    }

    @Override
    public void onResumed(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onDestroyed(Activity activity) {
    }
}
