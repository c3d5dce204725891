/*
 * Shares string values for tracking through static PreferenceObservable fields, each built with a
 * key string and a default value.
 */
package com.dradatro.android.common.util.tracking;

import com.dradatro.android.common.util.binding.PreferenceObservable;

public class TrackingParams {
	/**
	 * The fields are static and not final, so reassigning one replaces it for every user of this
	 * class.
	 */
	public static PreferenceObservable<String> userSource = new PreferenceObservable<String>(String.class, "usrc",
			"direct");
	public static PreferenceObservable<String> userMedium = new PreferenceObservable<String>(String.class, "umed",
			"none");
	public static PreferenceObservable<String> userCamera = new PreferenceObservable<String>(String.class, "ucam",
			"not_set");
	public static PreferenceObservable<String> userConnection = new PreferenceObservable<String>(String.class, "ucon",
			"not_set");
	public static PreferenceObservable<String> userTerminal = new PreferenceObservable<String>(String.class, "uter",
			"not_set");
	/**
	 * Defaults to an empty string, while the other fields have named defaults.
	 */
	public static PreferenceObservable<String> premiumTrigger = new PreferenceObservable<String>(String.class,
			"premiumTrigger",
			"");

}
