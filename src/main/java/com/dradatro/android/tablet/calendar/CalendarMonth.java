/*
 * Copies the year and zero-based month of a Calendar at construction; later changes to that
 * Calendar do not show here.
 */
package com.dradatro.android.tablet.calendar;

import java.util.Calendar;

public class CalendarMonth
{
    public int year;
    public int month;

    public CalendarMonth(Calendar calendar)
    {
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
    }

}
