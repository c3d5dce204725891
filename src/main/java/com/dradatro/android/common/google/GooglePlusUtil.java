/*
 * Reports whether the package com.google.android.apps.plus is installed: the PackageManager lookup
 * succeeds for an installed package, and any exception, such as the not-found one, yields false.
 */
package com.dradatro.android.common.google;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlusUtil {

    public static boolean isGooglePlusInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.google.android.apps.plus", PackageManager.GET_META_DATA);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
