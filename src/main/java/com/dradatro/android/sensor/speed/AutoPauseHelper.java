/*
 * Static checks that decide which sport type ids support auto-pause by GPS or by steps, and which
 * support step frequency. Step support needs the ENABLED switch and a sport id on its own list. It
 * also needs a step detector sensor and a device model that is not on the blacklist. The blacklist
 * result is cached in a static field after the first lookup.
 */
package com.dradatro.android.sensor.speed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.dradatro.android.common.util.DradatroBaseApplication;

public class AutoPauseHelper {

    /**
     * While this is false, checkStepsAutoPauseSupport returns false for every id, so only the GPS
     * list and the extra ids in checkStepFrequencySupport count.
     */
    public static final boolean ENABLED = false;

    /**
     * Compared against Build.MODEL by exact, case-sensitive string equality.
     */
    private static final String[] STEP_SENSOR_BLACKLIST = new String[]{
            "SM-N9005",
            "SM-N9002",
            "SM-N9000",
            "SM-N910F",
            "SM-N910K",
            "SM-N910L",
            "SM-N910S",
            "SM-N910C",
            "SM-N910FD",
            "SM-N910FQ",
            "SM-N910H",
            "SM-N910G",
            "SM-N910U",
            "SM-N910W8",
            "SM-G9200",
            "SM-G9208",
            "SM-G9208/SS",
            "SM-G9209",
            "SM-G920A",
            "SM-G920F",
            "SM-G920FD",
            "SM-G920I",
            "SM-G920S",
            "SM-G920T",
            "SM-G9250",
            "SM-G925A",
            "SM-G925F",
            "SM-G925FQ",
            "SM-G925I",
            "SM-G925K",
            "SM-G925L",
            "SM-G925S",
            "SM-G925T",
            "SM-G928F",
            "SM-G928G",
            "SM-G928T",
            "SM-G928A",
            "SM-G928I",
            "SM-G900F",
            "SM-G900I",
            "SM-G900M",
            "SM-G900A",
            "SM-G900T",
            "SM-G900W8",
            "SM-G900K",
            "SM-G900L",
            "SM-G900S",
            "Nexus 5"
    };

    /**
     * @param sportTypeId the sport type id
     */
    public static boolean checkAutoPauseSupport(int sportTypeId) {
        // True if either the GPS list or the step checks accept the id.
        return checkGpsAutoPauseSupport(sportTypeId) || checkStepsAutoPauseSupport(sportTypeId);
    }

    public static boolean checkStepFrequencySupport(int sportTypeId) {
        // Ids 37 and 8 pass without the step checks. With ENABLED false, these are the only ids
        // this method accepts.
        return checkStepsAutoPauseSupport(sportTypeId) || sportTypeId == 37 || sportTypeId == 8;
    }

    /**
     * Ids listed here return true; every other id falls through to false.
     */
    public static boolean checkGpsAutoPauseSupport(int sportTypeId) {
        switch (sportTypeId) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8:
            case 11:
            case 22:
            case 36:
            case 37:
                return true;

            default:
                break;
        }


        return false;
    }

    public static boolean checkStepsAutoPauseSupport(int sportTypeId) {
        if (!ENABLED || !sportTypeSupportsStepAutoPause(sportTypeId)) {
            return false;
        }
        return isStepsFeatureAvailableOnDevice();
    }

    private static boolean sportTypeSupportsStepAutoPause(int sportTypeId) {

        switch (sportTypeId) {
            case 1:
            case 2:
            case 7:
            case 14:
            case 19:
                return true;
            default:
                return false;
        }
    }

    /**
     * Boxed so that null means "not looked up yet". Once set, the model comparison is never
     * repeated in this process.
     */
    private static Boolean isBadStepSensorDevice;

    private static boolean isStepsFeatureAvailableOnDevice() {
        // The sensor check runs first, so the blacklist scan happens only on devices that report a
        // step detector.
        if (!hasDeviceStepSensor()) return false;
        return !isBlacklistedStepDevice();
    }

    private static boolean isBlacklistedStepDevice() {
        if (isBadStepSensorDevice != null) {
            return isBadStepSensorDevice;
        }

        for (String blacklistModel : STEP_SENSOR_BLACKLIST) {
            if (blacklistModel.equals(Build.MODEL)) {
                isBadStepSensorDevice = true;
                return isBadStepSensorDevice;
            }
        }
        isBadStepSensorDevice = false;
        return isBadStepSensorDevice;
    }

    private static boolean hasDeviceStepSensor() {
        // Obtained from the application instance, so it depends on that singleton being available.
        SensorManager sensorManager = (SensorManager) DradatroBaseApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return false;
        // Only the step detector type is checked; a device with a step counter but no detector
        // counts as unsupported.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        return sensor != null;
    }
}
