/*
 * Handles a tap on a saved pace goal. It sets the current session's workout type and sub-type in
 * the shared view model to a pace goal, hands the row's two goal values to
 * WorkoutDialog.setPaceGoal, and then closes the dialog.
 */
package com.dradatro.android.layout;

import android.view.View;
import android.widget.AdapterView;

import com.dradatro.android.adapter.GoalAdapter;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class PaceGoalClickListener implements AdapterView.OnItemClickListener {
    final GoalAdapter adapter;
    final WorkoutDialog dialog;

    PaceGoalClickListener(WorkoutDialog workoutDialog, GoalAdapter goalAdapter) {
        this.dialog = workoutDialog;
        this.adapter = goalAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        // Both settings go to the session view model reached through the DradatroViewModel
        // singleton, before the goal values are read from the row.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutType.set(WorkoutType.Type.WorkoutWithGoal);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutSubType.set(WorkoutType.SubType.pace);
        WorkoutType item = this.adapter.getItem(pos);
        // The order is swapped here: data2 (the pace) goes first, data1 (the unit distance)
        // second, matching the call in ConfirmPaceGoalListener.
        WorkoutDialog.setPaceGoal(this.dialog, item.getSubTypeData2(), item.getSubTypeData1());
        // The dialog is dismissed only after setPaceGoal has been called with it.
        this.dialog.dismiss();
    }
}
