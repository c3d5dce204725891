package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.heartratezones.CurrentSessionModel;

/**
 * A workout goal that compares a value of the running session with a target value and reports its
 * progress, such as PaceGoal.
 */
public abstract class BaseGoal extends WorkoutGoal {

    /** The value the goal aims for. */
    protected long targetValue;

    /** The values of the running session. */
    protected final CurrentSessionModel sessionData = CurrentSessionModel.getInstance();

    public BaseGoal(Context context) {
        super(context);
    }

    /** Takes a new current value of the measure the goal follows. */
    public abstract void updateIntValue(int value);
}
