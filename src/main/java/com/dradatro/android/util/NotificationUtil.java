package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.UnitFormatter;

/**
 * Icons of the watch app's lists and notifications.
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    /**
     * The sport type's icon; with {@code light} its light variant ("sporttypeN_white") where the
     * app has one.
     */
    public static int sportTypeIconResId(int sportType, boolean light, Context context) {
        if (light) {
            int resId = context.getResources().getIdentifier("sporttype" + sportType + "_white", "drawable", context.getPackageName());
            if (resId != 0) {
                return resId;
            }
        }
        return UnitFormatter.sportTypeIconResId(sportType, context);
    }
}
