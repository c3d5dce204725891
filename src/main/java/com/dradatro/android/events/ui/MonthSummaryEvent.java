package com.dradatro.android.events.ui;

/**
 * The totals of the shown month: duration, distance, calories and number of sessions.
 */
public class MonthSummaryEvent {

    public long duration;

    public long distance;

    public long calories;

    public int sessionCount;

    public MonthSummaryEvent(long duration, long distance, long calories, int sessionCount) {
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.sessionCount = sessionCount;
    }
}
