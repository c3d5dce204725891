package com.dradatro.android.modules.goal.view;

import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;

import java.util.List;

/**
 * Display contract for a list of goals, where progress for each goal may arrive after the goal
 * itself.
 */
public interface GoalListView
{
    /**
     * Shows goals without progress values
     * Progress values can be set after they are loaded by calling showGoalWithProgress
     * @param goals the goals to show
     */
    public void showGoals(List<Goal> goals);

    /**
     * Shows a goal
     * @param goal the goal
     */
    public void showGoal(Goal goal);

    /**
     * Shows the goal with progress
     * @param goal the goal to show
     * @param progress the progress
     */
    void showGoalWithProgress(Goal goal, GoalProgress progress);

    /**
     * Shows the deleted goal
     * @param goal the deleted goal
     */
    public void showGoalDeleted(Goal goal);

    /**
     * Clears view and removes all items
     */
    public void clear();
}
