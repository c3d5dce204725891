/*
 * Callback interface notified when a sensor delivers data or changes its status.
 */
package com.dradatro.android.sensor;

public interface SensorStatusListener {

	default void onSensorUpdated(Sensor<?> sensor, long position) {
		sensorValueReceived(sensor, position);
	}
	
	default void onSensorStatusChanged(Sensor<?> sensor) {
		updateSensorStatus(sensor);
	}

	/** A sensor's observed quality differs from its committed quality. */
	void updateSensorStatus(Sensor<?> sensor);

	/** A sensor delivered a value created at the given time. */
	void sensorValueReceived(Sensor<?> sensor, long creationTime);
}
