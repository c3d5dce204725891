/*
 * Operations on a shown list of goals: add one, with or without its progress, replace or clear the
 * whole list, remove one, or open one goal's details.
 */
package com.dradatro.android.modules.goal.callback;

import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;

import java.util.List;

public interface GoalListView
{
	public void addGoal(Goal goal);

	public void addGoalWithProgress(Goal goal,GoalProgress progress);

	public void setGoals(List<Goal> goals);

	public void removeGoal(Goal goal);

	public void clearGoals();
	
	public void showGoalDetails(Goal goal);
}
