package com.dradatro.android.layout;

import android.view.View;

class AddDistanceGoalClickListener implements View.OnClickListener {
    final WorkoutDialog dialog;

    AddDistanceGoalClickListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    @Override
    public void onClick(View view) {
        // Swaps the dialog's content for the view that createDistanceGoalPage builds.
        WorkoutDialog.showPage(this.dialog, WorkoutDialog.createDistanceGoalPage(this.dialog));
    }
}
