/*
 * Parses the camera view setting string as an Integer, read from the settings object rather than
 * the passed values; a non-integer string such as "2.5" throws NumberFormatException.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class CameraViewObservable extends DependentObservable<Integer> {
	final EarthViewSettings settings;

	CameraViewObservable(EarthViewSettings earthViewSettings, Class type, IObservable... dependents) {
		super(type, dependents);
		this.settings = earthViewSettings;
	}

	@Override
	public Integer calculateValue(Object... values) throws Exception {
		return Integer.valueOf(this.settings.cameraViewSetting.get());
	}
}
