/*
 * Derives the drawable resource id of the workout type icon from the first of the values handed to
 * calculateValue. Each known type maps to its own icon, and anything else maps to the basic one.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class WorkoutTypeIconObservable extends DependentObservable<Integer> {
    WorkoutTypeIconObservable(CurrentSessionViewModel model, Class type, IObservable...dependents) {
        super(type, dependents);
        viewModel = model;
    }

    @Override
    public Integer calculateValue(Object... values) throws Exception {
        Integer iconId;
        // A null array, a null first value or anything that is not a WorkoutType.Type gives the
        // basic icon. So does a type without its own branch below. For example, Route gives
        // ic_workout_route and Interval gives ic_workout_interval.
        if (values == null || values[0] == null || !(values[0] instanceof WorkoutType.Type)) {
            iconId = Integer.valueOf(R.drawable.ic_workout_basic);
        } else {
            WorkoutType.Type workoutType = (WorkoutType.Type) values[0];
            if (workoutType == WorkoutType.Type.WorkoutWithGoal) {
                iconId = Integer.valueOf(R.drawable.ic_workout_goal);
            } else if (workoutType == WorkoutType.Type.Route) {
                iconId = Integer.valueOf(R.drawable.ic_workout_route);
            } else if (workoutType == WorkoutType.Type.Interval) {
                iconId = Integer.valueOf(R.drawable.ic_workout_interval);
            } else if (workoutType == WorkoutType.Type.StoryRun) {
                iconId = Integer.valueOf(R.drawable.ic_storyrunning_white);
            } else {
                iconId = Integer.valueOf(R.drawable.ic_workout_basic);
            }
        }

        return iconId;
    }

    final CurrentSessionViewModel viewModel;
}
