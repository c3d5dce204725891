package com.dradatro.android.tablet;

/**
 * Per-week session count and selection state passed between the week views and the data source.
 */
public class CalendarWeekData {
    public int weekIndex;
    public int sessionCount;
    public boolean selected;
}
