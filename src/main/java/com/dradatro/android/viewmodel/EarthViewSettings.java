/*
 * Holds two text settings for the earth view, playback speed and camera view, and exposes each as
 * a number through a dependent observable that reparses the text.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

import minezo.binding.DependentObservable;

public class EarthViewSettings {

	public static final String KEY_EARTHVIEW_PLAYBACK_SPEED = "earthViewPlaybackSpeed";
	public static final String KEY_EARTHVIEW_CAMERA_VIEW = "earthViewCameraView";
	
	public SettingObservable<String> playBackSpeedSetting = new SettingObservable<String>(String.class, KEY_EARTHVIEW_PLAYBACK_SPEED, "10");
	public SettingObservable<String> cameraViewSetting = new SettingObservable<String>(String.class, KEY_EARTHVIEW_CAMERA_VIEW, "200");
	
	/**
	 * Recomputed when playBackSpeedSetting changes; the default "10" parses to 10.0f, and text
	 * that is not a number makes Float.valueOf throw NumberFormatException.
	 */
	public DependentObservable<Float> playBackSpeed = new DependentObservable<Float>(Float.class, playBackSpeedSetting) {

		@Override
		public Float calculateValue(Object... args) throws Exception {
			return Float.valueOf(playBackSpeedSetting.get());
		}
	};
	
	/**
	 * Integer.valueOf accepts only whole numbers, so the default "200" gives 200 while text such
	 * as "200.5" throws NumberFormatException.
	 */
	public DependentObservable<Integer> cameraView = new DependentObservable<Integer>(Integer.class, cameraViewSetting) {

		@Override
		public Integer calculateValue(Object... args) throws Exception {
			return Integer.valueOf(cameraViewSetting.get());
		}
	};

}
