package com.dradatro.android.session;

import android.content.Context;

/**
 * An interval workout whose subclasses decide, in updateIntervalTarget, for which intervals the
 * pace is checked against the interval's range.
 */
public class BaseIntervalGoal extends WorkoutManager {

    public BaseIntervalGoal(Context context) {
        super(context);
    }

    @Override
    protected final void checkIntervalTarget() {
        updateIntervalTarget();
    }

    /** Checks the pace of the current tick against the current interval's range. */
    protected void updateIntervalTarget() {
        super.checkIntervalTarget();
    }
}
