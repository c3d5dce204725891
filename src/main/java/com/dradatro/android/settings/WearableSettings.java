package com.dradatro.android.settings;

import com.dradatro.android.common.util.settings.Setting;

/**
 * Wearable toggles default to enabled; the orbit settings object is created once per
 * WearableSettings and shared through the getter.
 */
public class WearableSettings {
    public Setting<Boolean> pebbleEnabled = new Setting<>(Boolean.class, "pebbleActivated", true);
    public Setting<Boolean> sonyEnabled = new Setting<>(Boolean.class, "sonyActivated", true);
    public Setting<Boolean> samsungEnabled = new Setting<>(Boolean.class, "samsungActivated", true);

    private final OrbitSettings orbitSettings = new OrbitSettings();

    public OrbitSettings getOrbitSettings() {
        return orbitSettings;
    }
}
