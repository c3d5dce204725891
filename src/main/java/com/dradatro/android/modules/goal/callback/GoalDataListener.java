/*
 * Callbacks that hand goal data over for display: the goal itself, its seek bar values, its
 * progress, and a goal once saved.
 */
package com.dradatro.android.modules.goal.callback;

import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;

public interface GoalDataListener
{
	public void showGoal(Goal goal);

	public void showSeekBarValues(GoalSeekBarValues values);

	public void showProgress(GoalProgress progress);

	public void showGoalSaved(Goal goal);
}
