package com.dradatro.android.layout;

import android.view.View;

class AddDistanceTimeGoalClickListener implements View.OnClickListener {
    final WorkoutDialog dialog;

    AddDistanceTimeGoalClickListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    @Override
    public void onClick(View view) {
        // Swaps the dialog's content for the view that access$5500 builds.
        WorkoutDialog.access$3300(this.dialog, WorkoutDialog.access$5500(this.dialog));
    }
}
