package com.dradatro.android.layout;

import android.view.View;

class AddPaceGoalClickListener implements View.OnClickListener {
    final WorkoutDialog dialog;

    AddPaceGoalClickListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    @Override
    public void onClick(View view) {
        // Swaps the dialog's content for the view that createPaceGoalView builds.
        WorkoutDialog.showPage(this.dialog, WorkoutDialog.createPaceGoalView(this.dialog));
    }
}
