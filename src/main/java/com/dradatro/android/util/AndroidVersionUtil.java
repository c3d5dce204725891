package com.dradatro.android.util;

import android.os.Build;

public class AndroidVersionUtil {
    /**
     * Checks if the current Android runtime version is Lollipop (Android 5.0) or greater.
     *
     * @return boolean
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
