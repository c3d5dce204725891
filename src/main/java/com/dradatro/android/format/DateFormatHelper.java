/*
 * Turns epoch-millisecond timestamps into date text, either in the default locale's medium style
 * or, for ranges, in the device's date format taken from the Context.
 */
package com.dradatro.android.format;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatHelper
{

    public static String formatDate(long value)
    {
        // 2 is DateFormat.MEDIUM, and format accepts the long as a Number of milliseconds.
        return DateFormat.getDateInstance(2).format(value);
    }

    public static String formatDateRange(Context context, long from, long to)
    {
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        final String dateFrom = dateFormat.format(new Date(from));
        final String dateTo = dateFormat.format(new Date(to));
        return dateFrom + " - " + dateTo;
    }

}
