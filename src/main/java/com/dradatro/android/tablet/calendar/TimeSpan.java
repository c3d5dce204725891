/*
 * Mutable holder of start, end, duration and count, stored as passed without checking that
 * duration matches the start and end.
 */
package com.dradatro.android.tablet.calendar;

public class TimeSpan
{

    public long startTime;
    public long endTime;
    public long duration;
    public int count;

    public TimeSpan(long startTime, long endTime, long duration, int count)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.count = count;
    }

}
