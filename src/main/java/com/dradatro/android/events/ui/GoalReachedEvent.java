package com.dradatro.android.events.ui;

import com.dradatro.android.modules.goal.model.data.Goal;

/**
 * Tells that the yearly goal is reached.
 */
public class GoalReachedEvent {

    public Goal goal;

    public GoalReachedEvent(Goal goal) {
        this.goal = goal;
    }
}
