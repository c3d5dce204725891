/*
 * Publishes altitude events straight from GPS fixes, with no terrain lookup. Observed processed
 * sensor events reach onPropertyChanged, which forwards only GPS-sourced location data to
 * onLocationReceived. That method rates the sensor quality from the fix accuracy and publishes the
 * GPS altitude through set.
 */
package com.dradatro.android.sensor.altitude;

import android.location.Location;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.AltitudeEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.SessionUtils;

import minezo.binding.IObservable;
import minezo.binding.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GpsAltitudeSensor extends DependentSensor<AltitudeEvent, ProcessedSensorEvent> {

	private static final String TAG = "GpsAltitudeSensor";
	private static final int SENSOR_TIMEOUT = 60000;
	/*
	 * CONSTRUCTORS:
	 * -------------------------------------------------------------------------
	 */
	public GpsAltitudeSensor(Observable<ProcessedSensorEvent> observed) {
		// Connects at session start, unlike the tile-based sensor, which connects at application
		// start.
		super(Sensor.SourceCategory.ALTITUDE, Sensor.SourceType.ALTITUDE_GPS, Sensor.SensorConnectMoment.SESSION_START, AltitudeEvent.class, observed);
	}

	@Override
	public int getAutomaticReconnectInterval() {
		return 0;
	}

	@Override
	public boolean isLocationDependent() {
		return true;
	}

	@Override
	public boolean disconnectIfMoreImportantIsAvailable() {
		return false;
	}
	
	@Override
	public int getTimeout() {
		return SENSOR_TIMEOUT;
	}
	
	@Override
	public int getUpdateInterval() {
		return 0;
	}
	
	@Override
	public boolean observeSensorStatus() {
		return false;
	}

	protected void onLocationReceived(LocationData event) {
		LoggerFacade.debug(TAG, "GpsAltitudeSensor::onLocationReceived");
        // Events without a location are dropped silently, and nothing is published for them.
        if (event == null || event.getLocation() == null) {
            return;
        }
        final Location location = event.getLocation();
        // Quality is rated from the horizontal accuracy of the fix, not from any vertical
        // accuracy.
        sensorQuality.setCurrentQuality(SessionUtils.gpsAccuracyQuality(location.getAccuracy()));
        
        // The GPS altitude is passed for both altitude values, since no other elevation source is
        // involved.
        final AltitudeData data = new AltitudeData(event.getTimestamp(), event.getSensorTimestamp(), (float) location.getAltitude(), (float) location.getAltitude());
        data.setDistance(event.getDistance());
        set(new AltitudeEvent(getSourceType(), data));
	}
	
	@Override
	public List<Integer> getReconnectIntervals() {
		List<Integer> reconnectIntervals = new ArrayList<>();
		// A new single-entry list holding zero is built on each call.
		reconnectIntervals.add(0);
		return reconnectIntervals;
	}
	
	@Override
	public void onPropertyChanged(IObservable<?> observable, Collection<Object> collection) {
		final ProcessedSensorEvent event = (ProcessedSensorEvent) observable.get();
        if (event == null) {
            return;
        }
        // The cast requires the sensor data to be LocationData; fixes from sources other than
        // LOCATION_GPS are ignored.
        if (((LocationData) event.getSensorData()).getSourceType() == Sensor.SourceType.LOCATION_GPS) {
            this.onLocationReceived((LocationData) event.getSensorData());
        }
	}
}
