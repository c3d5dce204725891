/*
 * Supplies the ordering used to sort a session's six heart-rate zones. After sorting, list
 * positions map to below zone 1 and then zones 1 to 5 when the session download is stored.
 */
package com.dradatro.android.contentProvider;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import java.util.Comparator;

/**
 * Orders zones by ascending minimum; zones without a minimum come first.
 */
class ContentProviderManager$48$1 implements Comparator {
    final ContentProviderManager$48 operation;

    ContentProviderManager$48$1(ContentProviderManager$48 contentProviderManager$48) {
        this.operation = contentProviderManager$48;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Zone zone = (Zone) obj;
        Zone zone2 = (Zone) obj2;
        // A missing zone or minimum sorts first, and two of them compare as equal. Otherwise the
        // smaller minimum goes first, so minimums 120 and 90 give 1 and equal minimums give 0.
        return (zone == null || zone.getMin() == null) ? ((zone2 == null || zone2.getMin() == null) ? 0 : -1) : (zone2 == null || zone2.getMin() == null) ? 1 : zone.getMin() < zone2.getMin() ? -1 : (zone.getMin() > zone2.getMin() ? 1 : 0);
    }
}
