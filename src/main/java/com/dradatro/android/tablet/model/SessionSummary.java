/*
 * Mutable holder of start time, end time, duration in milliseconds and a count, which the
 * constructor stores without checking or deriving.
 */
package com.dradatro.android.tablet.model;

public class SessionSummary {
    public long startTime;
    public long endTime;
    public long durationMillis;
    public int count;

    public SessionSummary(long startTime, long endTime, long durationMillis, int count) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.durationMillis = durationMillis;
        this.count = count;
    }
}
