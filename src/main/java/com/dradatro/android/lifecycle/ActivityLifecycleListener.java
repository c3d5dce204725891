/*
 * Callbacks for the steps of each activity's lifecycle, one method per step, each given the
 * activity the step applies to.
 */
package com.dradatro.android.lifecycle;

import android.app.Activity;

/**
 * Hears of the lifecycle of the app's activities.
 */
public interface ActivityLifecycleListener {
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
