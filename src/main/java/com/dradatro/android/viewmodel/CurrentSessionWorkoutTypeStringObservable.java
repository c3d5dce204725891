/*
 * Text of the current workout. Up to four dependency values (type, sub type and two data values)
 * are copied into a fresh WorkoutType, which formats itself with the model's activity.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.WorkoutType;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class CurrentSessionWorkoutTypeStringObservable extends DependentObservable<String> {
    CurrentSessionWorkoutTypeStringObservable(CurrentSessionViewModel model, Class type, IObservable...dependents) {
        super(type, dependents);
        viewModel = model;
    }

    @Override
    public String calculateValue(Object... values) throws Exception {
        String workoutString = "";
        // A null or empty array gives the empty string.
        if (values != null) {
            if (values.length > 0) {
                WorkoutType workoutType = new WorkoutType();
                // Each slot is checked by length, null and type, so a missing or wrongly typed
                // value leaves that field at the WorkoutType default.
                if (values[0] != null && values[0] instanceof WorkoutType.Type) {
                    workoutType.setWorkoutType((WorkoutType.Type) values[0]);
                }

                if (values.length > 1 && values[1] != null && values[1] instanceof WorkoutType.SubType) {
                    workoutType.setSubType((WorkoutType.SubType) values[1]);
                }

                // E.g. the values Type, null, 5.0f and 3 set the type and both data values but no
                // sub type.
                if (values.length > 2 && values[2] != null && values[2] instanceof Float) {
                    workoutType.setSubTypeData1((Float) values[2]);
                }

                if (values.length > 3 && values[3] != null && values[3] instanceof Integer) {
                    workoutType.setSubTypeData2((Integer) values[3]);
                }

                workoutString = workoutType.getWorkoutString(viewModel.activity);
            }
        }

        return workoutString;
    }

    final CurrentSessionViewModel viewModel;
}
