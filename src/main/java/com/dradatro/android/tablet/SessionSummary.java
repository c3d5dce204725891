/*
 * Plain mutable holder of a total duration, a session count and a selection flag.
 */
package com.dradatro.android.tablet;

public class SessionSummary
{

    public int totalDuration;
    public int sessionCount;
    public boolean selected;

}
