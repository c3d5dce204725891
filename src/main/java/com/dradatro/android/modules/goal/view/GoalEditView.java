package com.dradatro.android.modules.goal.view;

import com.dradatro.android.modules.goal.model.data.Goal;

/**
 * Callbacks a goal editing screen receives once a save or delete has finished.
 */
public interface GoalEditView
{
    /**
     * On callback when goal was saved
     * @param goal the saved goal
     */
    void onGoalSaved(Goal goal);

    /**
     * On callback when goal was deleted
     * @param goal the deleted goal
     */
    void onGoalDeleted(Goal goal);
}
