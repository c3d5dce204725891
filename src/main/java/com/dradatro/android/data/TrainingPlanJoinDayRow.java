package com.dradatro.android.data;

/**
 * One row of the plan-day join: a plan together with one of its days.
 */
public class TrainingPlanJoinDayRow extends TrainingPlan {

    public TrainingDay trainingDay;
}
