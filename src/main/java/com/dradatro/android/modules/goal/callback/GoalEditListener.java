/*
 * Callbacks that receive the affected goal after it is saved or deleted.
 */
package com.dradatro.android.modules.goal.callback;

import com.dradatro.android.modules.goal.model.data.Goal;

public interface GoalEditListener
{
	public void onGoalSaved(Goal goal);

	public void onGoalDeleted(Goal goal);
}
