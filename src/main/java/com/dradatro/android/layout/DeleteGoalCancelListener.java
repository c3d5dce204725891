/*
 * Closes the delete confirmation without deleting anything. The parameter shadows the field, so
 * the workout dialog stays open.
 */
package com.dradatro.android.layout;

import android.content.DialogInterface;

class DeleteGoalCancelListener implements DialogInterface.OnClickListener {
    final WorkoutDialog dialog;

    DeleteGoalCancelListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
