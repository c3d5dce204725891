/*
 * Copies the year and month out of a Calendar when constructed. The month keeps Calendar's
 * zero-based numbering, so March is 2.
 */
package com.dradatro.android.events.ui;

import java.util.Calendar;

public class CalendarMonthSelectedEvent {

    public int year;
    public int month;

    public CalendarMonthSelectedEvent(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
    }
}
