package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.UnitFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The app's string helpers: those of {@link com.dradatro.android.common.util.StringUtil}
 * (isEmpty, formatDate(long), encodeBase64) and the trace, stream, unit and date texts.
 */
public class StringUtil extends com.dradatro.android.common.util.StringUtil {

    /**
     * Binary trace data as the Base64 text the server takes; "" for none.
     */
    public static String bytesToString(byte[] data) {
        return CommonUtils2.bytesToString(data);
    }

    /**
     * A stored trace blob as Base64 text; "" for none.
     */
    public static String fromBytes(byte[] blob) {
        return CommonUtils2.bytesToString(blob);
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String streamToString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static String getSpeedUnit(Context context) {
        return UnitFormatter.speedUnit(context);
    }

    public static String getAltitudeUnit(Context context) {
        return UnitFormatter.elevationUnit(context);
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(calendar.getTimeInMillis());
    }

    /**
     * Date and time in the device's locale.
     */
    public static String formatDateTime(long timestamp) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestamp));
    }

    /**
     * A duration in milliseconds as "hh:mm:ss".
     */
    public static String formatDuration(Context context, int millis) {
        return UnitFormatter.formatDuration(millis);
    }
}
