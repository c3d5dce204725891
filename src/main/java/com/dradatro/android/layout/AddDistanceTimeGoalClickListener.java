package com.dradatro.android.layout;

import android.view.View;

class AddDistanceTimeGoalClickListener implements View.OnClickListener {
    final WorkoutDialog dialog;

    AddDistanceTimeGoalClickListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    @Override
    public void onClick(View view) {
        // Swaps the dialog's content for the view that createDistanceTimeGoalView builds.
        WorkoutDialog.showPage(this.dialog, WorkoutDialog.createDistanceTimeGoalView(this.dialog));
    }
}
