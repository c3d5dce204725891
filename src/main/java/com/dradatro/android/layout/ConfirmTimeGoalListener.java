/*
 * Turns hours, minutes and seconds from three pickers into milliseconds. In the distance-and-time
 * flow it hands the value to the callback; otherwise it saves a time goal, applies it and closes
 * the dialog.
 */
package com.dradatro.android.layout;

import android.view.View;

import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ConfirmTimeGoalListener implements View.OnClickListener {
    final WorkoutDialog dialog;
    final NumberPicker hPicker;
    final NumberPicker mPicker;
    final NumberPicker sPicker;
    final WorkoutDialog.DurationTimeListener callback;

    ConfirmTimeGoalListener(WorkoutDialog workoutDialog, NumberPicker numberPicker, NumberPicker numberPicker2, NumberPicker numberPicker3, WorkoutDialog.DurationTimeListener durationTimeListener) {
        this.dialog = workoutDialog;
        this.hPicker = numberPicker;
        this.mPicker = numberPicker2;
        this.sPicker = numberPicker3;
        this.callback = durationTimeListener;
    }

    @Override
    public void onClick(View v) {
        // For example, 1 h 30 min 0 s gives (3600 + 1800 + 0) * 1000 = 5400000. This is int
        // arithmetic, so it stays exact only below about 596 hours (2147483647 ms).
        int time = (((this.hPicker.getCurrent() * 3600) + (this.mPicker.getCurrent() * 60)) + this.sPicker.getCurrent()) * 1000;
        // With a callback, the value goes to onPrimaryValueSet and no time goal is stored here.
        if (this.callback != null) {
            this.callback.onPrimaryValueSet(time);
            return;
        }
        WorkoutType type = new WorkoutType();
        type.setWorkoutType(WorkoutType.Type.WorkoutWithGoal);
        type.setSubType(WorkoutType.SubType.time);
        type.setDefaultWorkout(false);
        type.setMetric(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
        // data1 holds milliseconds, which need no unit scaling; the metric flag only records the
        // setting.
        type.setSubTypeData1(time);
        ContentProviderManager.getInstance(this.dialog.getContext()).addWorkoutType(type);
        WorkoutDialog.setTimeGoal(this.dialog, time);
        this.dialog.dismiss();
    }
}
