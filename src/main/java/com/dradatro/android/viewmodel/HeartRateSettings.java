/*
 * Declares three persisted heart-rate settings as observables: connection mode (default DISABLED),
 * auto-connect (default false) and preferred device address (default empty). Each one is bound to
 * one of the key constants.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.SettingValueMapper;
import com.dradatro.android.common.util.binding.SettingObservable;

public class HeartRateSettings {

    public static enum HeartRateMode {
        DISABLED, BLUETOOTH, HEADSET, ANT
    }

    public SettingObservable<HeartRateMode> mode;
    public SettingObservable<Boolean> autoConnectEnabled;
    public SettingObservable<String> preferredDeviceAddress;

    public static final String KEY_HEART_RATE_AUTOSEARCH_ENABLED = "hr_autosearch_enabled";
    public static final String KEY_HEART_RATE_PREFERRED_DEVICE_ADDRESS = "hr_preferred_device_address";
    public static final String KEY_HEART_RATE_MODE = "hr_mode";

    public HeartRateSettings() {
        mode = new SettingObservable<HeartRateMode>(HeartRateMode.class,
                KEY_HEART_RATE_MODE, HeartRateMode.DISABLED, new SettingValueMapper<HeartRateMode>() {

                    @Override
                    public String from(HeartRateMode value) {
                        // The mode is stored as its enum constant name, for example BLUETOOTH.
                        return value.name();
                    }

                    @Override
                    public HeartRateMode to(String text) {
                        // Enum.valueOf throws IllegalArgumentException for text that matches no
                        // constant, so a stored name only works while that constant exists.
                        return Enum.valueOf(HeartRateMode.class, text);
                    }
                });
        autoConnectEnabled = new SettingObservable<Boolean>(Boolean.class,
                KEY_HEART_RATE_AUTOSEARCH_ENABLED, false);
        preferredDeviceAddress = new SettingObservable<String>(String.class,
                KEY_HEART_RATE_PREFERRED_DEVICE_ADDRESS, "");
    }
}
