/*
 * Orders observers for sorted collections: equal observers compare as 0, others by hashCode, then
 * by identity hash when hash codes tie.
 */
package com.lf.api;

import java.util.Comparator;

class ObserverComparator implements Comparator {
    final EquipmentManager manager;

    ObserverComparator(EquipmentManager em) {
        this.manager = em;
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments are cast to EquipmentObserver, so any other type throws
        // ClassCastException.
        if (((EquipmentObserver)first).equals((EquipmentObserver)second)) {
            return 0;
        }
        int byHash = Integer.compare(first.hashCode(), second.hashCode());
        return byHash != 0 ? byHash : Integer.compare(System.identityHashCode(first), System.identityHashCode(second));
    }
}
