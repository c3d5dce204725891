package com.dradatro.android.data;

import android.location.Location;

import com.dradatro.android.sensor.Sensor;

/**
 * A location sample: the Android location and its speed in km/h, the unit the session reads.
 */
public class LocationData extends SensorData {

    private transient Location location;
    private float speed;

    public LocationData() {
    }

    public LocationData(long timestamp, Location location, Sensor.SourceType sourceType) {
        super(timestamp, location != null ? location.getTime() : timestamp, sourceType);
        this.location = location;
        if (location != null) {
            this.speed = location.getSpeed() * 3.6f;
        }
    }

    /**
     * Rebuilds a location sample from a stored gps point, e.g. when a session is recovered.
     */
    public LocationData(SessionGpsData gpsData, Sensor.SourceType sourceType) {
        this(gpsData.getSystemTimestamp(), toLocation(gpsData), sourceType);
        setDistance(gpsData.getDistance());
        setDuration(gpsData.getRunTime());
    }

    private static Location toLocation(SessionGpsData gpsData) {
        Location location = new Location("gps");
        location.setLatitude(gpsData.getLatitude());
        location.setLongitude(gpsData.getLongitude());
        location.setAltitude(gpsData.getAltitude());
        location.setAccuracy(gpsData.getAccuracy());
        location.setSpeed(gpsData.getSpeed());
        location.setTime(gpsData.getLocationTimestamp());
        return location;
    }

    /**
     * A copy with its own Location, so the filters can change it without touching this sample.
     */
    public LocationData getClone() {
        LocationData copy = (LocationData) clone();
        if (location != null) {
            copy.location = new Location(location);
        }
        return copy;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
