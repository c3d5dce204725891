/* Stand-in for the Elnetec UEM monitoring agent's helper (com.elnetec.apm.uem.mobile.android.util.Utility),
 * which no registry serves: logging to the device log and the date format of its premium expiry setting.
 * A date that can't be read counts as past, so an expiry check stays in force. */
package com.elnetec.apm.uem.mobile.android.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utility {

    private Utility() {
    }

    public static void zlogD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void zlogE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void zlogE(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static SimpleDateFormat getDateFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    }

    /** 0 when the date lies ahead, 1 when it has passed or can't be read. */
    public static int isInThePast(String date) {
        try {
            return getDateFormatter().parse(date).after(new Date()) ? 0 : 1;
        } catch (ParseException e) {
            return 1;
        }
    }
}
