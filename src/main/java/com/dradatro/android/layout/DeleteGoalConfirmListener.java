/*
 * Deletes a saved goal once the user confirms. It removes the stored row by its database id, takes
 * the item out of the adapter so the list updates, and closes the confirmation.
 */
package com.dradatro.android.layout;

import android.content.DialogInterface;

import com.dradatro.android.adapter.GoalAdapter;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;

class DeleteGoalConfirmListener implements DialogInterface.OnClickListener {
    final GoalAdapter adapter;
    final WorkoutDialog dialog;
    final WorkoutType workoutType;

    DeleteGoalConfirmListener(WorkoutDialog workoutDialog, WorkoutType workoutType, GoalAdapter goalAdapter) {
        this.dialog = workoutDialog;
        this.workoutType = workoutType;
        this.adapter = goalAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentProviderManager.getInstance(this.dialog.getContext()).deleteWorkoutType(this.workoutType.getDbId());
        // Removing the item from the adapter as well keeps the list in step without reloading it.
        this.adapter.remove(this.workoutType);
        // This is the confirmation dialog passed in, which shadows the field, so the workout
        // dialog stays open.
        dialog.dismiss();
    }
}
