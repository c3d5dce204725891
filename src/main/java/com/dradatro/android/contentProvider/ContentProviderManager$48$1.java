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
        // The checks run left to right. A missing left zone or minimum gives -1 before the right
        // side is examined. A missing right zone or minimum then gives 1. Otherwise the smaller
        // minimum goes first, so minimums 120 and 90 give 1.
        return (zone == null || zone.getMin() == null) ? -1 : (zone2 == null || zone2.getMin() == null) ? 1 : zone.getMin() < zone2.getMin() ? -1 : 1;
    }
}
