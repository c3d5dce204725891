/*
 * Static helpers: one reads the app's major version from the package version name, and the other
 * combines a behaviour id with flag bits by bitwise OR.
 */
package com.dradatro.android.common.behaviour2;

import android.content.Context;

public class BehaviourHelper {
    private static long appMajorVersion;

    public static void loadAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // For a version name of "3.12.1" this keeps "3", so appMajorVersion becomes 3. A
            // non-numeric part ends in the catch and gives 0.
            String versionNumber = versionName.split("\\.")[0];
            appMajorVersion = Long.parseLong(versionNumber);
        } catch (Exception e) {
            appMajorVersion = 0;
        }
    }

    public static long mergeFlags(long behaviourId, long flags) {
        return flags | behaviourId;
    }
}
