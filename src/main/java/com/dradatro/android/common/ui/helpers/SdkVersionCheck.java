package com.dradatro.android.common.ui.helpers;

import android.os.Build;

/**
 * Provides a check of
 * the current SDK version.
 *
 */
public abstract class SdkVersionCheck {

    /**
     * @return true if the current SDK version is Api_14 or later.
     */
    public static boolean isIcsOrLater() {
        // ICE_CREAM_SANDWICH is API level 14, so this is false on any older device.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

}
