/*
 * Copies a calendar's year and zero-based month when constructed.
 */
package com.dradatro.android.tablet.model;

import java.util.Calendar;

public class YearMonth {
    public int year;
    public int month;

    public YearMonth(Calendar cal) {
        this.year = cal.get(Calendar.YEAR);
        this.month = cal.get(Calendar.MONTH);
    }
}
