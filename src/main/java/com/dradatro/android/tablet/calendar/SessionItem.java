/*
 * Plain holder of a session id, an index and a selected flag, all set by the constructor and still
 * public to change.
 */
package com.dradatro.android.tablet.calendar;

public class SessionItem
{
    public int sessionId;
    public int sessionIndex;
    public boolean isSelected;

    public SessionItem(int sessionId, int sessionIndex, boolean isSelected)
    {
        this.sessionId = sessionId;
        this.sessionIndex = sessionIndex;
        this.isSelected = isSelected;
    }

}
