package com.dradatro.android.modules.goal.model.data;

/**
 * Range and positions of the goal seek bar, in meters: the distance covered so far (startValue),
 * the previous period's value, the suggested goal, the bar's minimum and maximum and its step.
 */
public class GoalSeekBarValues {
    public float startValue;
    public float previousPeriodValue;
    public float suggestedGoalValue;
    public float minValue;
    public float maxValue;
    public float stepSize;
}
