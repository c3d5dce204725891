/*
 * Builds a pace goal from minute and second pickers and saves it with the unit length for the
 * current unit setting. It then passes the stored values to the dialog and closes it.
 */
package com.dradatro.android.layout;

import android.view.View;

import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ConfirmPaceGoalListener implements View.OnClickListener {
    final WorkoutDialog dialog;
    final NumberPicker minutesPicker;
    final NumberPicker secondsPicker;

    ConfirmPaceGoalListener(WorkoutDialog workoutDialog, NumberPicker numberPicker, NumberPicker numberPicker2) {
        this.dialog = workoutDialog;
        this.minutesPicker = numberPicker;
        this.secondsPicker = numberPicker2;
    }

    @Override
    public void onClick(View v) {
        try {
            // Milliseconds per unit length: for example, 5 min 30 s gives (5 * 60 + 30) * 1000 =
            // 330000.
            int pace = ((this.minutesPicker.getCurrent() * 60) + this.secondsPicker.getCurrent()) * 1000;
            WorkoutType type = new WorkoutType();
            type.setWorkoutType(WorkoutType.Type.WorkoutWithGoal);
            type.setSubType(WorkoutType.SubType.pace);
            type.setDefaultWorkout(false);
            boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
            type.setMetric(isMetric);
            // data1 holds the unit length: 1000 when metric, DradatroConstants.unitFactor
            // otherwise.
            float f = isMetric ? 1000.0f : DradatroConstants.unitFactor;
            type.setSubTypeData1(f);
            // The pace goes into data2, while data1 holds the length it refers to.
            type.setSubTypeData2(pace);
            ContentProviderManager.getInstance(this.dialog.getContext()).addWorkoutType(type);
            // The order is pace (data2) first, then the unit length (data1). Both are read back
            // from the type that was just saved.
            WorkoutDialog.setPaceGoal(this.dialog, type.getSubTypeData2(), type.getSubTypeData1());
            this.dialog.dismiss();
        } catch (NumberFormatException e) {
        }
    }
}
