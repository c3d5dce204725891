package com.dradatro.android.data;

public class TrainingPlan {
    public static class TrainingPlanImageSize {
    }
}
