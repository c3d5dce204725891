/*
 * Holds the display switches for the ORBIT and MOMENT device models and turns them into an Android
 * Bundle of boolean flags for a given model. toBundle branches on the model. MOMENT gets only the
 * enabled flag plus one of distance or duration, chosen by momentMode. Every other model gets the
 * enabled flag and all eight display flags. isOrbitEnabled supplies the enabled flag in both
 * branches. The heart-rate flag also depends on the sensor type from
 * SettingsManager.getBleSettings(), and the unit system is read from UserSettings2 on each call.
 */
package com.dradatro.android.settings;

import android.os.Bundle;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceSpecs;

public class OrbitSettings {
    public SettingObservable<Boolean> orbitEnabled = new SettingObservable<>(Boolean.class, "orbit_enabled", true);
    public SettingObservable<Boolean> orbitDuration = new SettingObservable<>(Boolean.class, "orbit_duration", true);
    public SettingObservable<Boolean> orbitDistance = new SettingObservable<>(Boolean.class, "orbit_distance", true);
    public SettingObservable<Boolean> orbitCurrentPace = new SettingObservable<>(Boolean.class, "orbit_current_pace", true);
    public SettingObservable<Boolean> orbitAvgPace = new SettingObservable<>(Boolean.class, "orbit_avg_pace", true);
    public SettingObservable<Boolean> orbitAvgSpeed = new SettingObservable<>(Boolean.class, "orbit_avg_speed", true);
    public SettingObservable<Boolean> orbitHeartrate = new SettingObservable<>(Boolean.class, "orbit_heartrate", true);
    public SettingObservable<Boolean> orbitCalories = new SettingObservable<>(Boolean.class, "orbit_calories", true);
    public SettingObservable<Boolean> orbitAlwaysOn = new SettingObservable<>(Boolean.class, "orbit_always_on", true);
    /**
     * Read only for the MOMENT model, where toBundle and isOrbitEnabled both treat 0 as disabled
     * whatever orbitEnabled holds.
     */
    public SettingObservable<Integer> momentMode = new SettingObservable<>(Integer.class, "moment_mode", 0);

    public Bundle toBundle(DeviceSpecs.DeviceModel deviceType) {
        Bundle settingsBundle = new Bundle();
        if (deviceType == DeviceSpecs.DeviceModel.MOMENT) {
            // Moment mode: 0 off, 1 duration, 2 distance
            int moment = momentMode.get().intValue();
            // Example: momentMode 2 with orbitEnabled true gives orbit_enabled true and
            // orbit_distance true, while momentMode 0 gives orbit_enabled false and no distance or
            // duration key.
            settingsBundle.putBoolean("orbit_enabled", isOrbitEnabled(deviceType) && moment != 0);
            // A mode other than 1 or 2, such as 3, writes neither key while orbit_enabled can
            // still be true; pace, speed, heart rate, calories and always-on are never written for
            // MOMENT.
            if (moment == 2) {
                settingsBundle.putBoolean("orbit_distance", true);
            } else if (moment == 1) {
                settingsBundle.putBoolean("orbit_duration", true);
            }
        } else {
            settingsBundle.putBoolean("orbit_enabled", isOrbitEnabled(deviceType));
            settingsBundle.putBoolean("orbit_distance", orbitDistance.get().booleanValue());
            settingsBundle.putBoolean("orbit_duration", orbitDuration.get().booleanValue());
            settingsBundle.putBoolean("orbit_current_pace", orbitCurrentPace.get().booleanValue());
            settingsBundle.putBoolean("orbit_avg_pace", orbitAvgPace.get().booleanValue());
            settingsBundle.putBoolean("orbit_avg_speed", orbitAvgSpeed.get().booleanValue());
            // Heart rate is reported only when its switch is on and the BLE sensor type is not
            // DISABLED.
            settingsBundle.putBoolean("orbit_heartrate", isSensorEnabled() && orbitHeartrate.get().booleanValue());
            settingsBundle.putBoolean("orbit_calories", orbitCalories.get().booleanValue());
            settingsBundle.putBoolean("orbit_always_on", orbitAlwaysOn.get().booleanValue());
        }
        // Written in both branches, after the model-specific flags.
        settingsBundle.putBoolean("orbit_is_metric", isMetricUnits());
        return settingsBundle;
    }

    private boolean isMetricUnits() {
        return UserSettings2.getInstance().isMetricUnitSystem();
    }

    private boolean isSensorEnabled() {
        return SettingsManager.getBleSettings().sensorType.get() != BaseHeartRateSettings.SensorType.DISABLED;
    }

    /**
     * ORBIT and every model other than MOMENT return orbitEnabled as stored; MOMENT also returns
     * false while momentMode is 0.
     */
    public boolean isOrbitEnabled(DeviceSpecs.DeviceModel deviceType) {
        if (deviceType == DeviceSpecs.DeviceModel.ORBIT) {
            return orbitEnabled.get().booleanValue();
        } else if (deviceType == DeviceSpecs.DeviceModel.MOMENT) {
            if (momentMode.get().intValue() == 0) {
                return false;
            } else {
                return orbitEnabled.get().booleanValue();
            }
        }
        return orbitEnabled.get().booleanValue();
    }
}
