package com.bribeNor.android;

/**
 * Callbacks run on the handler's audio thread or a Timer thread, not the main thread.
 */
public interface BribeNorListener {
	/**
	 * Returns the current heart-rate value.
	 * 
	 * @param heartRate
	 *            the current heart-rate.
	 * @param timestamp
	 *            the timestamp of the measured value.
	 */
	void onHeartRate(final int heartRate, final long timestamp);

	/**
	 * New strap paired: get ID and save/ignore it depending on your needs.
	 * 
	 * @param deviceId
	 *            id of strap
	 */
	void onStrapPaired(final byte deviceId);

	/**
	 * New status detected, check against the STATUS_ constants of {@link BribeNor}.
	 * 
	 * @param status
	 */
	void onStatusChanged(int status);
}
