/*
 * Saves the calorie count from the picker as a new goal workout type that is not a default one,
 * then applies it to the workout dialog and closes the dialog.
 */
package com.dradatro.android.layout;

import android.view.View;

import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ConfirmCalorieGoalListener implements View.OnClickListener {
    final WorkoutDialog dialog;
    final NumberPicker caloriesPicker;

    ConfirmCalorieGoalListener(WorkoutDialog workoutDialog, NumberPicker numberPicker) {
        this.dialog = workoutDialog;
        this.caloriesPicker = numberPicker;
    }

    @Override
    public void onClick(View v) {
        try {
            // The picked number is stored as data1 unchanged. It is a plain count, so unlike
            // distance no unit scaling happens, though the metric flag is still recorded.
            long subTypeData1 = this.caloriesPicker.getCurrent();
            WorkoutType type = new WorkoutType();
            type.setWorkoutType(WorkoutType.Type.WorkoutWithGoal);
            type.setSubType(WorkoutType.SubType.calories);
            type.setDefaultWorkout(false);
            type.setMetric(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
            type.setSubTypeData1(subTypeData1);
            // The goal is stored through the content provider before the dialog gets it. If
            // reading the picker throws NumberFormatException, the catch below leaves nothing
            // saved and the dialog open.
            ContentProviderManager.getInstance(this.dialog.getContext()).addWorkoutType(type);
            WorkoutDialog.setCalorieGoal(this.dialog, (int) subTypeData1);
            this.dialog.dismiss();
        } catch (NumberFormatException e) {
        }
    }
}
