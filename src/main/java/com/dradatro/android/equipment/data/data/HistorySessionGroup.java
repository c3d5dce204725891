/*
 * Groups history sessions under one sport type, together with resource ids for the sport's title
 * and icon and a selection flag, and totals the sessions' distance.
 */
package com.dradatro.android.equipment.data.data;

import java.util.ArrayList;
import java.util.List;

public class HistorySessionGroup {

    public int sportTypeNameResId;
    public int sportType;
    public int sportTypeIconResId;
    public boolean isSelected;

    public List<HistorySession> sessions;

    public HistorySessionGroup() {
        sessions = new ArrayList<>();
    }

    /**
     * Leaves sportType at 0 and isSelected false. The list is stored by reference, not copied, and
     * may be null.
     */
    public HistorySessionGroup(int sportTitleResId, int sportIconResId, List<HistorySession> sessions) {
        this.sportTypeNameResId = sportTitleResId;
        this.sportTypeIconResId = sportIconResId;
        this.sessions = sessions;
    }

    /**
     * Get combined distance of attached sessions.
     */
    public float getGroupDistance() {
        // A null list counts as zero distance, the same as an empty list.
        if (sessions == null) {
            return 0;
        }
        float distance = 0;
        // Sums in float; for example, sessions of 5.0 and 3.5 give 8.5.
        for (HistorySession session : sessions) {
            distance += session.distance;
        }
        return distance;
    }
}
