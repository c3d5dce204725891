/*
 * Reports, through one static method, whether the device runs Android API level 14 or later.
 */
package com.dradatro.android.common.ui.helpers;

import android.os.Build;

public abstract class AndroidVersionUtils
{
    public static boolean isApi14OrHigher()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
