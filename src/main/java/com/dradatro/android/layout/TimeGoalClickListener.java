/*
 * Handles a tap on a saved time goal. It sets the current session's workout type and sub-type in
 * the shared view model to a time goal, hands the row's first goal value to
 * WorkoutDialog.setTimeGoal, and then closes the dialog.
 */
package com.dradatro.android.layout;

import android.view.View;
import android.widget.AdapterView;

import com.dradatro.android.adapter.GoalAdapter;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class TimeGoalClickListener implements AdapterView.OnItemClickListener {
    final GoalAdapter adapter;
    final WorkoutDialog dialog;

    TimeGoalClickListener(WorkoutDialog workoutDialog, GoalAdapter goalAdapter) {
        this.dialog = workoutDialog;
        this.adapter = goalAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutType.set(WorkoutType.Type.WorkoutWithGoal);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutSubType.set(WorkoutType.SubType.time);
        WorkoutType item = this.adapter.getItem(pos);
        // The cast narrows the goal's first sub-type value to an int before it is passed on.
        WorkoutDialog.setTimeGoal(this.dialog, (int) item.getSubTypeData1());
        // The dialog is dismissed only after setTimeGoal has been called with it.
        this.dialog.dismiss();
    }
}
