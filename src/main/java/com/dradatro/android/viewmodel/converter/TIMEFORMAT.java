package com.dradatro.android.viewmodel.converter;

/**
 * Formats a duration in milliseconds with a pattern of "hh", "mm" and "ss" fields, e.g.
 * "hh:mm:ss" or "mm:ss". The first field takes what the missing larger fields would hold (90
 * minutes with "mm:ss" give "90:00"). A trailing "V" leaves the hours out while they are 0.
 */
public class TIMEFORMAT {

    public static String formatValue(Number milliseconds, String pattern) {
        long totalSeconds = Math.abs(milliseconds == null ? 0L : milliseconds.longValue()) / 1000L;
        String format = pattern == null ? "hh:mm:ss" : pattern;
        if (format.endsWith("V")) {
            format = format.substring(0, format.length() - 1);
            if (totalSeconds < 3600 && format.startsWith("hh")) {
                format = format.substring(2).replaceFirst("^\\W", "");
            }
        }
        boolean hasHours = format.contains("hh");
        boolean hasMinutes = format.contains("mm");
        long hours = hasHours ? totalSeconds / 3600 : 0;
        long minutes = hasMinutes ? (totalSeconds - hours * 3600) / 60 : 0;
        long seconds = totalSeconds - hours * 3600 - minutes * 60;
        String sign = milliseconds != null && milliseconds.longValue() < 0 ? "-" : "";
        return sign + format.replace("hh", twoDigits(hours)).replace("mm", twoDigits(minutes)).replace("ss", twoDigits(seconds));
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
