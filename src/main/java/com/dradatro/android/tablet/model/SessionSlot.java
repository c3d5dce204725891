/*
 * Mutable holder of a week index, session count and selected flag, all set by the constructor.
 */
package com.dradatro.android.tablet.model;

public class SessionSlot {
    public int weekIndex;
    public int sessionCount;
    public boolean selected;

    public SessionSlot(int weekIndex, int sessionCount, boolean selected) {
        this.weekIndex = weekIndex;
        this.sessionCount = sessionCount;
        this.selected = selected;
    }
}
