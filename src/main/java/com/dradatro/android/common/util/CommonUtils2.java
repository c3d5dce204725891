/*
 * Small static helpers: an empty-string test, a day.month.year date formatter, and byte helpers
 * that return an empty result for null or empty input before delegating to ByteUtils.
 */
package com.dradatro.android.common.util;

import com.dradatro.android.util.ByteUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class CommonUtils2 {
    public static boolean isNullOrEmpty(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        return false;
    }

    public static String formatDate(final long timestamp) {
        // A new SimpleDateFormat per call, in the default time zone; the long is read as epoch
        // milliseconds.
        final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        return format.format(timestamp);
    }

    public static String bytesToString(final byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        return ByteUtils.encodeToString(data, 0, data.length);
    }

    public static byte[] encodeBytes(final byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return ByteUtils.encode(data);
    }
}
