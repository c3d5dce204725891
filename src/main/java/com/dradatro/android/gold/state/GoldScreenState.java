/*
 * Groups the preference-backed values of the current gold screen flow; each field is bound to its
 * own key with a default. The page count starts at 0, the screen and trigger names start at
 * "unknown", and both times start at 0.
 */
package com.dradatro.android.gold.state;

import com.dradatro.android.common.util.binding.PreferenceObservable;

/**
 * Captures the state of the current gold-screen-flow.
 * After the purchase has been successful the state-snapshot gets stored in persistence.
 */
public class GoldScreenState
{
	/**
	 * GoldManager.incrementPageCount increases this value, and PurchasedGoldSnapshot.saveSnapshot
	 * copies it together with the three screen and trigger values.
	 */
	public final PreferenceObservable<Integer> pageCount;
	public final PreferenceObservable<String> previousScreen;
	public final PreferenceObservable<String> triggerScreen;
	public final PreferenceObservable<String> trigger;

	public final PreferenceObservable<Long> startTime;
	public final PreferenceObservable<Long> endTime;

	public GoldScreenState()
	{
		pageCount = new PreferenceObservable<>(Integer.class, "CurrentGoldPageCount", 0);
		previousScreen = new PreferenceObservable<>(String.class, "CurrentGoldPreviousScreen", "unknown");
		triggerScreen = new PreferenceObservable<>(String.class, "CurrentGoldTriggerScreen", "unknown");
		trigger = new PreferenceObservable<>(String.class, "CurrentGoldTrigger", "unknown");

		// These two keys lack the "CurrentGold" prefix the other keys share, so they must be
		// searched for under their own names.
		startTime = new PreferenceObservable<>(Long.class, "startTime", 0L);
		endTime = new PreferenceObservable<>(Long.class, "endTime", 0L);
	}
}
