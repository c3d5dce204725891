/*
 * Reads a distance from two pickers. In the distance-and-time flow it hands the value to the
 * callback. Otherwise it converts the value to metric, saves it as a distance goal, applies it and
 * closes the dialog.
 */
package com.dradatro.android.layout;

import android.view.View;

import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ConfirmDistanceGoalListener implements View.OnClickListener {
    final WorkoutDialog dialog;
    final NumberPicker kmPicker;
    final NumberPicker mPicker;
    final WorkoutDialog.DurationTimeListener callback;

    ConfirmDistanceGoalListener(WorkoutDialog workoutDialog, NumberPicker numberPicker, NumberPicker numberPicker2, WorkoutDialog.DurationTimeListener durationTimeListener) {
        this.dialog = workoutDialog;
        this.kmPicker = numberPicker;
        this.mPicker = numberPicker2;
        this.callback = durationTimeListener;
    }

    @Override
    public void onClick(View v) {
        // The two pickers make one integer: for example, 5 and 250 give 5 * 1000 + 250 = 5250.
        int meters = (this.kmPicker.getCurrent() * 1000) + this.mPicker.getCurrent();
        // With a callback, the raw value goes to onSecondaryValueSet and nothing is saved here.
        // DistanceTimeGoalCollector does the mile scaling itself.
        if (this.callback != null) {
            this.callback.onSecondaryValueSet(meters);
            return;
        }
        // Imperial example: 5250 becomes (int) (5250 * 1.609344) = 8449, since 8449.056 is
        // truncated.
        if (!DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
            // input is in miles; scale to the metric value
            meters = (int) (meters * 1.609344F);
        }
        WorkoutType type = new WorkoutType();
        type.setWorkoutType(WorkoutType.Type.WorkoutWithGoal);
        type.setSubType(WorkoutType.SubType.distance);
        type.setDefaultWorkout(false);
        type.setMetric(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
        // data1 holds the converted value, while the metric flag records the unit setting at the
        // time of saving.
        type.setSubTypeData1(meters);
        ContentProviderManager.getInstance(this.dialog.getContext()).addWorkoutType(type);
        WorkoutDialog.setDistanceGoal(this.dialog, meters);
        this.dialog.dismiss();
    }
}
