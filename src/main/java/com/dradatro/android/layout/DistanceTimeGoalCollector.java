/*
 * Collects the two halves of a distance-and-time goal from the time and distance pages, in either
 * order. Each callback stores its value, then either opens the page still missing, with this
 * collector as its callback, or saves the goal once both are present.
 */
package com.dradatro.android.layout;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class DistanceTimeGoalCollector implements WorkoutDialog.DurationTimeListener {
    final WorkoutDialog dialog;
    /**
     * -1 marks a value that has not been entered yet. Both start at -1 in the constructor.
     */
    private int distance;
    private int time;

    private void saveWorkout() {
        // The mile scaling happens here, not in ConfirmDistanceGoalListener, because that listener
        // hands this collector the raw value. For example, 10000 becomes 16093.
        if (!DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
            // input is in miles; scale to the metric value
            this.distance = (int) (this.distance * 1.609344F);
        }
        WorkoutType type = new WorkoutType();
        type.setWorkoutType(WorkoutType.Type.WorkoutWithGoal);
        type.setSubType(WorkoutType.SubType.distanceTime);
        type.setDefaultWorkout(false);
        type.setMetric(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
        type.setSubTypeData1(this.distance);
        type.setSubTypeData2(this.time);
        ContentProviderManager.getInstance(this.dialog.getContext()).addWorkoutType(type);
        WorkoutDialog.setDistanceTimeGoal(this.dialog, this.distance, this.time);
        this.dialog.dismiss();
    }

    DistanceTimeGoalCollector(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
        this.distance = -1;
        this.time = -1;
    }

    @Override
    public final void onPrimaryValueSet(int timeInMillis) {
        // A time of 30 min arrives as 1800000. With no distance yet, the distance page opens with
        // this collector, and its confirm then calls onSecondaryValueSet.
        this.time = timeInMillis;
        if (this.distance != -1) {
            saveWorkout();
        } else {
            WorkoutDialog.showPage(this.dialog, WorkoutDialog.createDistanceGoalPage(this.dialog, this));
        }
    }

    @Override
    public final void onSecondaryValueSet(int distanceInMeters) {
        // This mirrors onPrimaryValueSet: with no time yet, the time page opens with this
        // collector, and its confirm then calls onPrimaryValueSet.
        this.distance = distanceInMeters;
        if (this.time != -1) {
            saveWorkout();
        } else {
            WorkoutDialog.showPage(this.dialog, this.dialog.createTimeGoalView(this));
        }
    }
}
