package com.dradatro.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dradatro.android.util.DeviceUtil;

import java.util.Locale;

/**
 * {@link DeviceUtil}'s facts about the device, under the names the requests and settings use.
 */
public class DeviceUtils extends DeviceUtil {

    /**
     * Screen size as "widthxheight" in pixels.
     */
    public static String getScreenResolution(Context context) {
        return getScreenSizeString(context);
    }

    /**
     * Whether the device is one whose GPS module is known to work well.
     */
    public static boolean isKnownDevice() {
        return isKnownModel();
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getDeviceVendor() {
        return getManufacturer();
    }

    /**
     * The app's version name; "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The user's language and country, e.g. "de_AT".
     */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return (locale != null ? locale : Locale.getDefault()).toString();
    }
}
