/*
 * Groups three boolean switches, each built with true as its last argument, with one OrbitSettings
 * created along with this object. getOrbitSettings always returns that same instance.
 */
package com.dradatro.android.settings;

import com.dradatro.android.common.util.binding.SettingObservable;

public class WearableSettings {
    public SettingObservable<Boolean> pebbleEnabled = new SettingObservable<>(Boolean.class, "pebbleActivated", true);
    public SettingObservable<Boolean> sonyEnabled = new SettingObservable<>(Boolean.class, "sonyActivated", true);
    public SettingObservable<Boolean> samsungEnabled = new SettingObservable<>(Boolean.class, "samsungActivated", true);

    private final OrbitSettings orbitSettings = new OrbitSettings();

    public OrbitSettings getOrbitSettings() {
        return orbitSettings;
    }
}
