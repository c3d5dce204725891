package com.dradatro.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * Returns a {@link PackageInfo} object for the given package name
     *
     * @param packageName the package name to get the info object for
     * @return the package info object, or null if it cannot be retrieved
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks if the package with the given name is already installed.
     *
     * @param context the context to check the package name in
     * @param packageName the package name to check
     *
     * @return true if the package is already installed, else false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Installed here means only that getPackageInfo returned non-null.
        return getPackageInfo(context, packageName) != null;
    }
}
