package com.dradatro.android.equipment.data.util;

import java.util.TimeZone;

/**
 * Small helpers of the equipment data.
 */
public final class Util {

    private Util() {
    }

    /**
     * The device time zone's current offset from UTC in milliseconds, daylight saving included (as
     * the other *TimezoneOffset values of the app).
     */
    public static int getTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }
}
