/*
 * Holds the stored speed-and-cadence sensor settings as three observables, each tied to a
 * preference key and a default. Mode starts DISABLED, auto-connect starts true and the preferred
 * device address starts empty.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

public class SpeedAndCadenceSettings {
	public enum SCMode {
		DISABLED, BLE;
	}

	public static final String KEY_SC_MODE = "sc_mode";
	public static final String KEY_SC_AUTOSEARCH_ENABLED = "sc_autosearch_enabled";
	public static final String KEY_SC_PREFERRED_DEVICE_ADDRESS = "sc_preferred_device_address";

	/**
	 * The mapper stores the mode as its enum name.
	 */
	public SettingObservable<SCMode> mode = new SettingObservable<SCMode>(SCMode.class, KEY_SC_MODE, SCMode.DISABLED, new SpeedAndCadenceSettingsModeMapper(this));
	public SettingObservable<Boolean> autoConnectEnabled = new SettingObservable<Boolean>(Boolean.class, KEY_SC_AUTOSEARCH_ENABLED, Boolean.valueOf(true));
	public SettingObservable<String> preferredDeviceAddress = new SettingObservable<String>(String.class, KEY_SC_PREFERRED_DEVICE_ADDRESS, "");
}
