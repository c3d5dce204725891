/*
 * Narrows the base interval goal to intervals with a single intensity constraint. A lone
 * constraint of type -1 or 0 supplies the intensity range directly. Target updates are passed to
 * the base only when the current interval's first constraint is of type 0.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutIntervalConstraint;

import java.util.List;

public class IntervalGoal extends BaseIntervalGoal {

    public IntervalGoal(Context context) {

	super(context);
    }

    @Override
    protected float[] getIntensityRange(WorkoutInterval interval) {

	List<WorkoutIntervalConstraint> workoutIntervalConstraints = interval.workoutIntervalConstraints;
	// No constraints and several constraints both fall back to the base range; only a lone
	// constraint is read here.
	if ((workoutIntervalConstraints == null) || (workoutIntervalConstraints.size() == 0)) {
	    return super.getIntensityRange(interval);
	} else if (workoutIntervalConstraints.size() > 1) {
	    return super.getIntensityRange(interval);
	} else {
	    WorkoutIntervalConstraint constraint = workoutIntervalConstraints.get(0);
	    switch (constraint.type) {
		case -1:
		case 0:
		    return new float[] { constraint.min, constraint.max };
		default:
		    return super.getIntensityRange(interval);
	    }
	}

    }

    @Override
    protected void updateIntervalTarget() {

	WorkoutInterval interval = getCurrentInterval();
	if (interval != null && interval.workoutIntervalConstraints != null
		    && interval.workoutIntervalConstraints.size() > 0 && interval.workoutIntervalConstraints.get(0).type == 0) {
	    super.updateIntervalTarget();
	}
    }

}
