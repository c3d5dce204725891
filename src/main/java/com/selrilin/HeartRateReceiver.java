package com.selrilin;

/**
 * Callbacks from HeartBeatMonitor; most come from timer or audio threads, not the caller's thread.
 */
public interface HeartRateReceiver {
	/**
	 * Heart beat per minute received, averaged over the last valid values
	 * 
	 * @param hr
	 *            beats per minute
	 * @param timeStamp
	 *            time in milliseconds
	 */
	void onHeartBeatReceived(int hr, long timeStamp);

	/**
	 * Sensor paired, deviceId is in 0 .. 15
	 * 
	 * @param deviceId
	 *            id of the paired sensor
	 */
	void onDevicePaired(byte deviceId);

	/**
	 * Called with status 2 when pairing timed out and with status 1 when no
	 * valid heart rate is received anymore
	 * 
	 * @param status
	 *            connection status
	 */
	void onConnectionStatusChanged(int status);
}
