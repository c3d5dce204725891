/*
 * Narrows the interval handling of WorkoutManager to intervals that carry one fixed-range
 * constraint. getIntensityRange reads min and max straight from that constraint when its type is
 * -1 or 0. It falls back to the parent range when there are no constraints, several constraints or
 * another type. checkIntervalTarget hands control to the parent's check only for type 0, so type
 * -1 intervals get a range but no target check.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutIntervalConstraint;

import java.util.List;

public class FixedRangeIntervalGoal extends WorkoutManager {
    public FixedRangeIntervalGoal(Context context) {
        super(context);
    }

    @Override
    protected float[] getIntensityRange(WorkoutInterval interval) {
        List<WorkoutIntervalConstraint> constraints = interval.workoutIntervalConstraints;
        if (constraints == null || constraints.size() == 0) {
            return super.getIntensityRange(interval);
        }

        if (constraints.size() > 1) {
            return super.getIntensityRange(interval);
        }

        // Example: a single type 0 constraint with min 120 and max 140 yields {120, 140}.
        WorkoutIntervalConstraint constraint = constraints.get(0);
        switch (constraint.type) {
            case -1:
            case 0:
                return new float[]{ constraint.min, constraint.max };
            default:
                return super.getIntensityRange(interval);
        }
    }

    // Only checked for intervals whose first constraint is of type 0
    @Override
    protected void checkIntervalTarget() {
        WorkoutInterval interval = getCurrentInterval();
        if (interval == null || interval.workoutIntervalConstraints == null || interval.workoutIntervalConstraints.size() <= 0) {
            return;
        }

        WorkoutIntervalConstraint constraint = interval.workoutIntervalConstraints.get(0);
        if (constraint.type != 0) {
            return;
        }

        super.checkIntervalTarget();
    }
}
