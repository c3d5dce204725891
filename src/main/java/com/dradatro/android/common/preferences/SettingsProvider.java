/*
 * Lazily creates one shared SettingsDefaults and one shared AppPreferences on first request and
 * returns the cached objects afterwards; the protected constructor leaves only subclassing open.
 */
package com.dradatro.android.common.preferences;

public abstract class SettingsProvider {
	private static SettingsDefaults defaults;
	private static AppPreferences settings;

	protected SettingsProvider() {
	}

	public static SettingsDefaults getDefaults(){
		if (SettingsProvider.defaults == null) {
			defaults = new SettingsDefaults();
		}
		return defaults;
	}
	
	public static AppPreferences getSettings(){
		if (SettingsProvider.settings == null) {
			settings = new AppPreferences();
		}
		return settings;
	}

}
