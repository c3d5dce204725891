/*
 * Callback interface notified when a sensor delivers data or changes its status.
 */
package com.dradatro.android.sensor;

public interface SensorStatusListener {

	void onSensorUpdated(Sensor<?> sensor, long position);
	
	void onSensorStatusChanged(Sensor<?> sensor);
}
