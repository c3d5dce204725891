package com.lf.api;

import java.util.Comparator;

class ObserverComparator implements Comparator {
    final EquipmentManager manager;

    ObserverComparator(EquipmentManager em) {
        this.manager = em;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((EquipmentObserver)first).equals((EquipmentObserver)second)?0:-1;
    }
}
