package com.dradatro.android.viewmodel.converter;

import android.content.Context;

import com.dradatro.android.common.util.UnitFormatter;

/**
 * Formats a heart rate in beats per minute, without the unit.
 */
public class HRFORMAT {

    public static String formatValue(Context context, int heartRate) {
        return UnitFormatter.formatBpm(heartRate);
    }
}
