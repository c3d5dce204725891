/*
 * Applies a saved distance goal from the list: it marks the current session as a distance goal
 * workout, passes the item's value to the dialog and closes it.
 */
package com.dradatro.android.layout;

import android.view.View;
import android.widget.AdapterView;

import com.dradatro.android.adapter.GoalAdapter;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class DistanceGoalClickListener implements AdapterView.OnItemClickListener {
    final GoalAdapter adapter;
    final WorkoutDialog dialog;

    DistanceGoalClickListener(WorkoutDialog workoutDialog, GoalAdapter goalAdapter) {
        this.dialog = workoutDialog;
        this.adapter = goalAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        // The session view model gets its type and subtype here, because setDistanceGoal receives
        // only the value.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutType.set(WorkoutType.Type.WorkoutWithGoal);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutSubType.set(WorkoutType.SubType.distance);
        WorkoutType item = this.adapter.getItem(pos);
        // data1 is passed as stored. Goals saved by ConfirmDistanceGoalListener already hold the
        // value converted from miles, so no scaling happens here.
        WorkoutDialog.setDistanceGoal(this.dialog, item.getSubTypeData1());
        this.dialog.dismiss();
    }
}
