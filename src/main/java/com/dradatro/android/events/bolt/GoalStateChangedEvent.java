package com.dradatro.android.events.bolt;

import com.dradatro.android.data.WorkoutType;

/**
 * The progress of the workout goal: current and target value of its kind (subtype), in percent,
 * and whether it is done.
 */
public class GoalStateChangedEvent {

    private WorkoutType.SubType goalType;

    private boolean completed;

    private long currentValue;

    private long targetValue;

    private int progress;

    public GoalStateChangedEvent(WorkoutType.SubType goalType, boolean completed, long currentValue, long targetValue) {
        this.goalType = goalType;
        this.completed = completed;
        this.currentValue = currentValue;
        this.targetValue = targetValue;
    }

    public WorkoutType.SubType getGoalType() {
        return goalType;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getCurrentValue() {
        return currentValue;
    }

    public long getTargetValue() {
        return targetValue;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
