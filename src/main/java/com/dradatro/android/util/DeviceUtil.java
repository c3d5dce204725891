package com.dradatro.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUtil {

    private static final Map<String, List<String>> knownModelsByManufacturer = new HashMap<>();

    static {
        knownModelsByManufacturer.put("samsung", Arrays.asList(new String[]{"gt-i9100", "gt-i9300", "gt-i9250",
                "galaxy nexus", "gt-i9500", "gt-i9505", "gt-i9305", "gt-i9308",
                "GT-N7100", "GT-N7105", "GT-I8190", "GT-N7000"}));

        knownModelsByManufacturer.put("sony ericsson", Arrays.asList(new String[]{"e15a", "LT26i"}));
        knownModelsByManufacturer.put("sony", Collections.singletonList("C6603"));
        knownModelsByManufacturer.put("lge", Arrays.asList(new String[]{"nexus 4", "nexus 5"}));
    }


    /**
     * @return The manufacturer of this device, as reported by the OS
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer;
    }

    /**
     * @return The model name of this device, as reported by the OS
     */
    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model;
    }

    /**
     * @return The OS version the device is running, as a preformatted string, like "Android 3.5"
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        // When RELEASE is null the result is just "Android".
        return osVersion == null ? "Android" : "Android " + osVersion;
    }

    /**
     * @return The display build id of this device, as reported by the OS
     */
    public static String getDisplayBuild() {
        String displayBuild = Build.DISPLAY;
        return displayBuild == null ? "" : displayBuild;
    }

    /**
     * Determines the SIM information of the device.
     *
     * @return the SIM information, with the name at [0], the MCC at [1], and the MNC at [2]
     */
    public static String[] getSimInfo(Context context) {
        // The MCC is the first three digits of the operator code and the MNC is the rest; codes
        // shorter than three digits leave both empty.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = manager.getSimOperator();
        String[] result = new String[]{"", "", ""};

        result[0] = manager.getSimOperatorName();
        if (mccMnc != null && mccMnc.length() >= 3) {
            result[1] = mccMnc.substring(0, 3);
            if (mccMnc.length() >= 4) {
                result[2] = mccMnc.substring(3);
            }
        }
        return result;
    }

    /**
     * @return True, if this device is made by Samsung
     */
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(DeviceUtil.getManufacturer());
    }

    /**
     * @return True, if this device is one of the known models of its manufacturer
     */
    public static boolean isKnownModel() {
        String modelName = getModel();

        // Manufacturer keys are lowercase, and a model matches if the device model contains it in
        // any case, e.g. "GT-I9300T" matches "gt-i9300".
        if (knownModelsByManufacturer.containsKey(LowerCaseUtils.toLowerCaseUs(getManufacturer()))) {
            for (String model : knownModelsByManufacturer.get(LowerCaseUtils.toLowerCaseUs(getManufacturer()))) {
                if (LowerCaseUtils.toLowerCaseUs(modelName).contains(LowerCaseUtils.toLowerCaseUs(model))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determine the device's screen size from the default display.
     *
     * @param context the context to get the WindowManager from.
     * @return the size of the default display as {width, height}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return new int[]{size.x, size.y};
    }

    /**
     * @return A String describing the device's screen size, in width x height notation (like "240x320"
     * for QVGA).
     */
    public static String getScreenSizeString(Context context) {
        int[] screenSize = getScreenSize(context);
        int width = screenSize[0];
        int height = screenSize[1];
        return String.valueOf(width) + "x" + String.valueOf(height);
    }

    /**
     * @return A int describing the device's relative serial number.
     */
    public static int getDeviceSerialHash() {
        // A hex serial is reduced modulo Integer.MAX_VALUE. A serial that is not hex gives a
        // non-negative value derived from the string's hash, which is the same on every call.
        String serialstr = Build.SERIAL;
        long hash;
        try {
            hash = Long.parseLong(serialstr, 16) % Integer.MAX_VALUE;
        } catch (Exception ex) {
            return serialstr == null ? 0 : serialstr.hashCode() & Integer.MAX_VALUE;
        }

        return (int) hash;
    }

    /**
     * Converts dp to px values
     *
     * @param dp the value in dp
     * @return the value in px
     */
    public static int dpToPx(Context context, float dp) {
        // The fractional part is cut off, not rounded, e.g. 1.5 dp at density 1.5 gives 2 px and 1
        // dp at 1.5 gives 1 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Retrieves the status bar height.
     *
     * @return the status bar height or 0 if none was found
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's own dimension resource by name; an id of 0 means it was not
        // found, so 0 is returned.
        int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarId);
        }

        return statusBarHeight;
    }

    /**
     * Check if a device is a tablet device or not. This is done by checking the smallest screen
     * width against the threshold of 600dp.
     *
     * @param context the context with which to check the tablet
     * @return true if the device is a tablet, else false
     */
    public static boolean isTablet(Context context) {
        // A null context counts as not a tablet, while isLargeTablet has no such null check.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Check if the device is an 7"+ landscape tablet.
     *
     * @param context a context
     * @return true if the device is a 7" landscape tablet, else false
     */
    public static boolean isLandscapeTablet(Context context) {
        return isTablet(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Check if a device is a large tablet device or not. This is done by checking the smallest screen
     * width against the threshold of 720dp.
     *
     * @param context the context with which to check the tablet
     * @return true if the device is a large tablet, else false
     */
    public static boolean isLargeTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    /**
     * A tablet of 7" up to but not including the large tablets (600 to 719 dp smallest width).
     */
    public static boolean isSmallTablet(Context context) {
        return isTablet(context) && !isLargeTablet(context);
    }

    /**
     * The map's action buttons need a screen at least 480dp high in its current orientation, so
     * they do not cover the dashboard on small phones and in landscape.
     */
    public static boolean supportsMapActions(Context context) {
        return context != null && context.getResources().getConfiguration().screenHeightDp >= 480;
    }
}
