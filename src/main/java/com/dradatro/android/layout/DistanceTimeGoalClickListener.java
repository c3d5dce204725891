/*
 * Applies a saved goal that combines distance and time: it marks the current session as that kind
 * of goal workout, passes both stored values to the dialog and closes it.
 */
package com.dradatro.android.layout;

import android.view.View;
import android.widget.AdapterView;

import com.dradatro.android.adapter.GoalAdapter;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.DradatroViewModel;

class DistanceTimeGoalClickListener implements AdapterView.OnItemClickListener {
    final GoalAdapter adapter;
    final WorkoutDialog dialog;

    DistanceTimeGoalClickListener(WorkoutDialog workoutDialog, GoalAdapter goalAdapter) {
        this.dialog = workoutDialog;
        this.adapter = goalAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        // The type and subtype are set on the session view model first, because
        // setDistanceTimeGoal receives only the two numbers.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutType.set(WorkoutType.Type.WorkoutWithGoal);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutSubType.set(WorkoutType.SubType.distanceTime);
        WorkoutType item = this.adapter.getItem(pos);
        // Passes data1 (the distance) then data2 (the time), the same order that
        // DistanceTimeGoalCollector stores them in.
        WorkoutDialog.setDistanceTimeGoal(this.dialog, item.getSubTypeData1(), item.getSubTypeData2());
        // Closing the dialog ends the choice; no new workout type is saved, since the item already
        // exists.
        this.dialog.dismiss();
    }
}
