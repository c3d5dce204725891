package com.dradatro.android.contentProvider;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import java.util.Comparator;

/**
 * The zone ordering of a downloaded session detail: ascending minimum, zones without a minimum
 * first, so the sorted list reads below zone 1, then zones 1 to 5.
 */
class ContentProviderManager$55$1 implements Comparator {
    final ContentProviderManager$55 operation;

    ContentProviderManager$55$1(ContentProviderManager$55 operation) {
        this.operation = operation;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Zone zone = (Zone) obj;
        Zone zone2 = (Zone) obj2;
        if (zone == null || zone.getMin() == null) {
            return (zone2 == null || zone2.getMin() == null) ? 0 : -1;
        }
        if (zone2 == null || zone2.getMin() == null) {
            return 1;
        }
        return zone.getMin() < zone2.getMin() ? -1 : (zone.getMin() > zone2.getMin() ? 1 : 0);
    }
}
