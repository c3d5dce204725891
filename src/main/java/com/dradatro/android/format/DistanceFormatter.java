/*
 * Converts distances and elevations for display, reading the metric or imperial choice through
 * FormatterConfigHolder on each call. Distances are divided by 1000 and turned into miles when
 * imperial. The NumberFormat that the FractionDigitsMode picks for the converted value then
 * renders them. Elevations are truncated to whole units and turned into feet when imperial. The
 * WithUnit methods append a space and the matching unit string.
 */
package com.dradatro.android.format;

import android.content.Context;

import com.dradatro.android.format.config.FormatterConfigHolder;

public class DistanceFormatter
{

    public static String formatDistance(float value, FractionDigitsMode mode, Context context)
    {
        // The cast drops any fraction before the division, so 1999.9 is treated as 1999.
        return formatDistanceFromMillis((long) value, mode, context);
    }

    public static String formatDistanceFromMillis(long value, FractionDigitsMode mode, Context context)
    {
        // convert to km
        float newValue = value / 1000f;

        // make sure to divide by factor if imperial system is used
        if (!FormatterConfigHolder.getConfig(context).isMetric())
        {
            // 1.609344 km per mile: 5500 gives 5.5, then about 3.42.
            newValue = newValue / 1.609344f;
        }

        // The mode sees the converted value, so VARIABLE picks its digits by the number actually
        // shown, and get() returns this thread's own NumberFormat.
        return mode.getFormatterForValue(newValue).get().format(newValue);
    }

    public static String getDistanceUnit(Context context)
    {
        if (FormatterConfigHolder.getConfig(context).isMetric())
        {
            return context.getString(FormatterResources.Strings.km_short);
        }
        else
        {
            return context.getString(FormatterResources.Strings.miles_short);
        }
    }

    public static String formatDistanceWithUnit(float value, FractionDigitsMode mode, Context context)
    {
        return formatDistance(value, mode, context) + " " + getDistanceUnit(context);
    }

    public static String formatElevationWithUnit(float value, Context context)
    {
        return formatElevation(value, context) + " " + getElevationUnit(context);
    }

    public static String formatElevation(float value, Context context)
    {
        return formatElevationInt((int) value, context);
    }

    public static String formatElevationInt(int value, Context context)
    {
        if (!FormatterConfigHolder.getConfig(context).isMetric())
        {
            // 3.28084 feet per metre, truncated after multiplying: 100 gives 328.
            value = (int) (value * 3.28084f);
        }

        return String.valueOf(value);
    }

    public static String getElevationUnit(Context context)
    {
        if (FormatterConfigHolder.getConfig(context).isMetric())
        {
            return context.getString(FormatterResources.Strings.meter_short);
        }
        else
        {
            return context.getString(FormatterResources.Strings.feet_short);
        }
    }

}
