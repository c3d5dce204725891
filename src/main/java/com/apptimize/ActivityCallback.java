/*
 * Activity hook that hands each activity it receives to its owning LifecycleRegistry through that
 * registry's static accessor.
 */
package com.apptimize;

import android.app.Activity;

class ActivityCallback extends ActivityHook {
    private final LifecycleRegistry owner;

    ActivityCallback(LifecycleRegistry owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    protected void onActivity(Activity activity) {
        LifecycleRegistry.access$500(owner, activity);
    }
}
