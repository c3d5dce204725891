/*
 * Ties the behaviour queue to one activity, so a satisfied rule runs only while that activity is
 * set and not finishing.
 */
package com.dradatro.android.common.behaviour2.activity;

import android.app.Activity;

import com.dradatro.android.common.behaviour2.rules.BehaviourRule;

class ActivityQueueHandler extends BehaviourQueueHandler {

    private Activity activity;

    public ActivityQueueHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean canRun(final BehaviourRule satisfiedRule) {
        // events should not be triggered if the activity is finishing
        return (activity != null) && !activity.isFinishing();
    }
}
