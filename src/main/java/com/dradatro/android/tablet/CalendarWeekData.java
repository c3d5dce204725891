package com.dradatro.android.tablet;

/**
 * Per-week session count and selection state passed between the week views and the data source.
 */
public class CalendarWeekData {
    public int weekIndex;
    public int sessionCount;
    public boolean selected;
    /** For a day's entry in a week view: the session's id, its sport type and whether it was entered by hand. */
    public int sessionId;
    public int sportType;
    public boolean manualEntry;
}
