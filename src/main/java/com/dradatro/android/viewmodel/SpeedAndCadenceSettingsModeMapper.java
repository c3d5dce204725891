/*
 * Converts the sensor mode to and from its stored string by enum name, so DISABLED is saved as
 * "DISABLED" and read back unchanged.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.SettingValueMapper;

class SpeedAndCadenceSettingsModeMapper implements SettingValueMapper<SpeedAndCadenceSettings.SCMode> {
	final SpeedAndCadenceSettings settings;

	SpeedAndCadenceSettingsModeMapper(final SpeedAndCadenceSettings speedAndCadenceSettings) {
		this.settings = speedAndCadenceSettings;
	}

	@Override
	public String from(SpeedAndCadenceSettings.SCMode value) {
		return value.name();
	}

	@Override
	public SpeedAndCadenceSettings.SCMode to(String from) {
		// A stored string that matches no constant makes Enum.valueOf throw
		// IllegalArgumentException.
		return Enum.valueOf(SpeedAndCadenceSettings.SCMode.class, from);
	}
}
