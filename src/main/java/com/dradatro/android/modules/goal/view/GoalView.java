package com.dradatro.android.modules.goal.view;

import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;

/**
 * Display contract for a single goal screen; implementations receive the goal, its progress and
 * the SeekBar range separately.
 */
public interface GoalView
{
    /**
     * Shows a goal with default values
     * @param goal the goal to show
     */
    void showGoal(Goal goal);

    /**
     * Shows the updated goal
     * @param goal the updated goal
     */
    void showGoalUpdated(Goal goal);

    /**
     * Shows progress between goal, start and current value
     * @param progress the progress
     */
    void showProgress(GoalProgress progress);

    /**
     * Shows values for the SeekBar
     * @param values the values
     */
    void showSeekBarValues(GoalSeekBarValues values);
}
