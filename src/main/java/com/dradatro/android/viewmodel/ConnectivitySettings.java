/*
 * Groups three keyed settings for one connectivity type: the mode, whether auto search is on, and
 * a preferred device address. Each key is the type string passed to the constructor plus a fixed
 * suffix, so instances built with different type strings read and write separate entries.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.SettingValueMapper;
import com.dradatro.android.common.util.binding.SettingObservable;

public class ConnectivitySettings {
    public static final String KEY_MODE = "_mode";
    public static final String KEY_AUTOSEARCH_ENABLED = "_autosearch_enabled";
    public static final String KEY_PREFERRED_DEVICE_ADDRESS = "_preferred_device_address";
    
    public enum ConnectivityMode {
        DISABLED,
        BLUETOOTH,
        HEADSET,
        ANT,
        BLE
    }
    
    public SettingObservable<ConnectivityMode> mode;
    public SettingObservable<Boolean> autoConnectEnabled;
    public SettingObservable<String> preferredDeviceAddress;
    
    /**
     * For example, a connectivityType of "hr" yields the keys "hr_mode", "hr_autosearch_enabled"
     * and "hr_preferred_device_address"; the defaults are DISABLED, true and an empty address.
     */
    public ConnectivitySettings(String connectivityType) {
        mode = new SettingObservable<ConnectivitySettings.ConnectivityMode>(
                ConnectivityMode.class,
                connectivityType + KEY_MODE, 
                ConnectivityMode.DISABLED,
                new SettingValueMapper<ConnectivityMode>() {
                    @Override
                    public String from(ConnectivityMode value) {
                        return value.name();
                    }
    
                    @Override
                    public ConnectivityMode to(String mode) {
                        // The mode is stored as the constant's name and read back with valueOf,
                        // which throws IllegalArgumentException for text that names no constant.
                        return ConnectivityMode.valueOf(ConnectivityMode.class, mode);
                    }
                });
        
        autoConnectEnabled = new SettingObservable<Boolean>(Boolean.class, connectivityType + KEY_AUTOSEARCH_ENABLED, true);
        preferredDeviceAddress = new SettingObservable<String>(String.class, connectivityType + KEY_PREFERRED_DEVICE_ADDRESS, "");
    }
}
