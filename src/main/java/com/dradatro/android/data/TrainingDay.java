package com.dradatro.android.data;

public class TrainingDay {
    public static class Status {
    }
}
