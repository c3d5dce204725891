/*
 * Plain holder for goal progress figures: weekly and monthly targets, achieved, remaining and
 * planned values, and percentages, with no behaviour.
 */
package com.dradatro.android.modules.goal.model.data;

public class GoalProgress {
    public float targetValueWeekly;

    public float targetValueMonthly;

    public float achievedValue;

    public float remainingValue;

    public float achievedPercent;

    public float previousPercent;

    public float plannedPercent;

    public float plannedValue;

    public float progressRatio;
}
