package com.dradatro.android.common.viewmodel.converter;

import android.text.format.DateUtils;

import com.dradatro.android.common.viewmodel.ViewModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import minezo.binding.IObservable;

/**
 * Formats a point in time (milliseconds, a Date, a Calendar, or an observable holding one). The
 * format "historyDetail" gives the weekday, date and time in the device's style; any other format
 * is a SimpleDateFormat pattern.
 */
public class DATEFORMAT {

    public static final String FORMAT_HISTORY_DETAIL = "historyDetail";

    public static String formatValue(Object value, String format) {
        Object time = value instanceof IObservable ? ((IObservable<?>) value).get() : value;
        long millis;
        if (time instanceof Number) {
            millis = ((Number) time).longValue();
        } else if (time instanceof Date) {
            millis = ((Date) time).getTime();
        } else if (time instanceof Calendar) {
            millis = ((Calendar) time).getTimeInMillis();
        } else {
            return "";
        }
        if (format == null || FORMAT_HISTORY_DETAIL.equals(format)) {
            return DateUtils.formatDateTime(ViewModel.getInstance().getApplicationContext(), millis,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
        }
        return new SimpleDateFormat(format).format(new Date(millis));
    }
}
