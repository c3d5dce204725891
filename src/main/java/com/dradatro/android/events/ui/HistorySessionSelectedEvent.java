package com.dradatro.android.events.ui;

/**
 * Tells which session (and day) is selected in the history; noTrack is true for a session
 * without a GPS trace.
 */
public class HistorySessionSelectedEvent {

    public int sessionId;

    public int selectedDay;

    public boolean noTrack;

    public HistorySessionSelectedEvent(int sessionId, int selectedDay, boolean noTrack) {
        this.sessionId = sessionId;
        this.selectedDay = selectedDay;
        this.noTrack = noTrack;
    }
}
