/*
 * Derives speed events from location events. Each fix is recorded as a quality reading, and fixes
 * accurate enough to pass the limit also add to a running distance. For each accepted fix, the
 * fix's speed is converted to km/h and emitted with the total distance so far. The previous
 * accepted fix and the distance total persist between calls until reset().
 */
package com.dradatro.android.sensor.speed;

import android.location.Location;
import android.util.Log;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.events.sensor.SpeedEvent;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;

import minezo.binding.IObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GpsSpeedSensor extends DependentSensor<SpeedEvent, LocationEvent> {

    /**
     * Timeout in milliseconds returned by getTimeout.
     */
    private static final int SENSOR_TIMEOUT = 20000;

    private Location lastLocation;
    /**
     * Running total of the distances between successive accepted fixes; it starts at 0 and is
     * cleared by reset().
     */
    private float distance;

    public GpsSpeedSensor(Sensor<LocationEvent> locationSensor) {
        super(Sensor.SourceCategory.SPEED, Sensor.SourceType.SPEED_GPS, SensorConnectMoment.SESSION_START, SpeedEvent.class, locationSensor);
    }

    protected void onLocationReceived(LocationEvent locationSample) {
        if (locationSample != null && locationSample.getLocationData().getLocation() != null) {
            Log.d("dradatro", "Location received for speed calculation");

            // Copied so that later changes to lastLocation never touch the event's own Location
            // object.
            Location location = new Location(locationSample.getLocationData().getLocation());

            // Quality is updated for every fix, including ones the accuracy check below rejects.
            sensorQuality.setCurrentQuality(SessionUtils.gpsAccuracyQuality(location.getAccuracy()));
            sensorQuality.setCurrentQualityNumeric(location.getAccuracy());

            // Strictly less than the goodGpsAccuracy default; a fix exactly at that value is
            // ignored.
            if (location.getAccuracy() < SettingsProvider.getDefaults().goodGpsAccuracy.get()) {
                float distanceAppended = 0f;

                if (lastLocation != null) {
                    distanceAppended = LocationUtil.getDistance(location, lastLocation);
                    distance += distanceAppended;
                    // Overwrites the stored fix in place instead of allocating a new one on each
                    // sample.
                    lastLocation.set(location);
                } else {
                    lastLocation = new Location(location);
                }

                // Location speed is in m/s, so 5 m/s becomes 18 km/h. The first accepted fix
                // reports distance 0, and later fixes report the cumulative total.
                SpeedData speedData = new SpeedData(locationSample.getSensorData().getTimestamp(), location.getTime(), location.getSpeed() * 3.6f, distance, SourceType.SPEED_GPS);
                SpeedEvent speedLogEntry = new SpeedEvent(Sensor.SourceType.SPEED_GPS, speedData);
                set(speedLogEntry);
            }
        }
    }

    @Override
    public List<Integer> getReconnectIntervals() {
        List<Integer> reconnectIntervals = new ArrayList<Integer>();
        reconnectIntervals.add(0);

        return reconnectIntervals;
    }

    @Override
    public boolean disconnectIfMoreImportantIsAvailable() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        lastLocation = null;
        // Both values are cleared, so the first fix after a reset starts a new distance total from
        // zero.
        distance = 0;
    }

    @Override
    public int getTimeout() {
        return SENSOR_TIMEOUT;
    }

    @Override
    public boolean isLocationDependent() {
        return true;
    }

    @Override
    public boolean observeSensorStatus() {
        return false;
    }

    @Override
    public void onPropertyChanged(IObservable<?> observable, Collection<Object> collection) {
        onLocationReceived((LocationEvent) observable.get());
    }

    @Override
    public int getAutomaticReconnectInterval() {
        return 0;
    }

    @Override
    public int getUpdateInterval() {
        return 0;
    }
}
