/*
 * Formats a pace value as minutes and seconds per kilometre or per mile, depending on the metric
 * setting read from FormatterConfigHolder, and pairs it with the matching unit label.
 */
package com.dradatro.android.format;

import android.content.Context;

import com.dradatro.android.format.config.FormatterConfigHolder;

public class PaceFormatter
{
    public static String formatPaceFromFloat(float value, Context context)
    {
        return formatPace((long) value, context);
    }

    public static String formatPace(long value, Context context)
    {
        //convert to time per mile if imperial is enabled
        if (!FormatterConfigHolder.getConfig(context).isMetric())
        {
            // The compound assignment truncates back to long, so 330000 becomes 531083 for
            // imperial.
            value *= 1.609344f;
        }

        //convert to seconds
        value = value / 1000;
        int hours = Math.abs((int) (value / 3600));
        int minutes = Math.abs((int) (value / 60 % 60));
        int seconds = Math.abs((int) (value % 60));
        // Hours are folded into minutes, capped at 999, and abs drops the sign: 330000 metric
        // gives 330 s, shown as "05:30".
        return String.format("%1$02d:%2$02d", Math.min(999, minutes + hours * 60), seconds);
    }

    public static String getPaceUnit(Context context)
    {
        if (FormatterConfigHolder.getConfig(context).isMetric())
        {
            return context.getString(FormatterResources.Strings.pace_metric);
        }
        else
        {
            return context.getString(FormatterResources.Strings.pace_imperial);
        }
    }

    public static String formatPaceWithUnit(float value, Context context)
    {
        return formatPaceFromFloat(value, context) + " " + getPaceUnit(context);
    }
}
