package com.dradatro.android.equipment.data.util;

import android.content.Context;

import com.dradatro.android.equipment.data.data.ShoeSizeInfo;

import java.util.Locale;

/**
 * The shoe size systems the size picker offers, with their sizes and fractions. Fraction index 0
 * is "no fraction".
 */
public final class ShoeSizeUtils {

    public static final String[] UNIT_SYSTEMS = {"EU", "UK", "US"};

    private static final int EU = 0;
    private static final int UK = 1;
    private static final int US = 2;

    private static final String[][] FRACTIONS = {
            {"0", "1/3", "2/3"},
            {"0", "1/2"},
            {"0", "1/2"}
    };

    private static final int[][] SIZE_RANGES = {
            {30, 52},
            {1, 16},
            {1, 17}
    };

    private ShoeSizeUtils() {
    }

    /**
     * An unknown index gives the first system.
     */
    public static ShoeSizeInfo getShoeSizeInfoByIndex(int unitSystemIndex) {
        int index = unitSystemIndex >= 0 && unitSystemIndex < UNIT_SYSTEMS.length ? unitSystemIndex : EU;
        ShoeSizeInfo info = new ShoeSizeInfo();
        info.unitSystemIndex = index;
        int from = SIZE_RANGES[index][0];
        int to = SIZE_RANGES[index][1];
        info.values = new String[to - from + 1];
        for (int size = from; size <= to; size++) {
            info.values[size - from] = String.valueOf(size);
        }
        info.fractionValues = FRACTIONS[index].clone();
        return info;
    }

    /**
     * By the system's name, ignoring case; an unknown or missing name gives the first system.
     */
    public static ShoeSizeInfo getShoeSizeInfoByText(String unitSystemName) {
        for (int i = 0; i < UNIT_SYSTEMS.length; i++) {
            if (UNIT_SYSTEMS[i].equalsIgnoreCase(unitSystemName)) {
                return getShoeSizeInfoByIndex(i);
            }
        }
        return getShoeSizeInfoByIndex(EU);
    }

    /**
     * The system used in the device's country: US sizes in the United States, UK sizes in the
     * United Kingdom, EU sizes elsewhere.
     */
    public static ShoeSizeInfo getUserDefaultShoeSizeInfo(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale != null ? locale.getCountry() : "";
        if ("US".equals(country)) {
            return getShoeSizeInfoByIndex(US);
        }
        if ("GB".equals(country)) {
            return getShoeSizeInfoByIndex(UK);
        }
        return getShoeSizeInfoByIndex(EU);
    }
}
