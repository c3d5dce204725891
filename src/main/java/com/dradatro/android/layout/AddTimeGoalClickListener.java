package com.dradatro.android.layout;

import android.view.View;

class AddTimeGoalClickListener implements View.OnClickListener {
    final WorkoutDialog dialog;

    AddTimeGoalClickListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    @Override
    public void onClick(View view) {
        // Swaps the dialog's content for the view that createTimeGoalView builds.
        WorkoutDialog.showPage(this.dialog, this.dialog.createTimeGoalView(null));
    }
}
