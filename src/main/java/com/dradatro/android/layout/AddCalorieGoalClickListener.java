package com.dradatro.android.layout;

import android.view.View;

class AddCalorieGoalClickListener implements View.OnClickListener {
    final WorkoutDialog dialog;

    AddCalorieGoalClickListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    @Override
    public void onClick(View view) {
        // Swaps the dialog's content for the view that createCalorieGoalView builds.
        WorkoutDialog.showPage(this.dialog, WorkoutDialog.createCalorieGoalView(this.dialog));
    }
}
