/*
 * On a long press of a saved distance goal, asks through WorkoutDialog.confirmDeleteGoal whether
 * to delete it.
 */
package com.dradatro.android.layout;

import android.view.View;
import android.widget.AdapterView;

import com.dradatro.android.adapter.GoalAdapter;
import com.dradatro.android.data.WorkoutType;

class DistanceGoalLongClickListener implements AdapterView.OnItemLongClickListener {
    final GoalAdapter adapter;
    final WorkoutDialog dialog;

    DistanceGoalLongClickListener(WorkoutDialog workoutDialog, GoalAdapter goalAdapter) {
        this.dialog = workoutDialog;
        this.adapter = goalAdapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        WorkoutType item = this.adapter.getItem(pos);
        WorkoutDialog.confirmDeleteGoal(this.dialog, item, this.adapter);
        // Returning true marks the long press as handled, so releasing the finger does not also
        // choose the goal.
        return true;
    }
}
