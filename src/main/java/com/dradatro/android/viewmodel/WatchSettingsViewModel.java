/*
 * Holds three Boolean settings, one per watch type, each bound to its own key and defaulting to
 * true.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

public class WatchSettingsViewModel
{
	public SettingObservable<Boolean> pebbleSettings;
	public SettingObservable<Boolean> sonySettings;
	public SettingObservable<Boolean> samsungSettings;
	
	private static final String KEY_PEBBLE = "pebbleActivated";
	private static final String KEY_SONY = "sonyActivated";
	private static final String KEY_SAMSUNG = "samsungActivated";
	
	public WatchSettingsViewModel()
	{
		init();
	}
	
	private void init()
	{
		// The constructor calls init, so all three fields are set once construction finishes.
		pebbleSettings = new SettingObservable<Boolean>(Boolean.class, KEY_PEBBLE, true);
		sonySettings = new SettingObservable<Boolean>(Boolean.class, KEY_SONY, true);
		samsungSettings = new SettingObservable<Boolean>(Boolean.class, KEY_SAMSUNG, true);
	}
}
