/*
 * Parses the playback speed setting string as a Float, reading the setting directly rather than
 * the passed values; a non-numeric string throws NumberFormatException from calculateValue.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class PlaybackSpeedObservable extends DependentObservable<Float> {
	final EarthViewSettings settings;

	PlaybackSpeedObservable(EarthViewSettings earthViewSettings, Class type, IObservable... dependents) {
		super(type, dependents);
		this.settings = earthViewSettings;
	}

	@Override
	public Float calculateValue(Object... values) throws Exception {
		return Float.valueOf(this.settings.playBackSpeedSetting.get());
	}
}
