/*
 * Holds one recorded point of a session's gps trace, extending the inherited position (longitude,
 * latitude, altitude) with timestamps, accuracy, speed, run time, cumulative distance and
 * elevation totals. Points come from an Android Location, from explicit values, from a copy, or as
 * synthetic points with zeroed timestamps. Every constructor funnels into the eleven-argument one,
 * and the ones that take a session id set it afterwards. Equality and hashing combine the
 * inherited position with timing fields, so accuracy, speed, elevation and session id do not
 * affect them.
 */
package com.dradatro.android.data;

import android.location.Location;

/**
 * One point of a session's gps trace: position, accuracy (m), speed, the session's run time (ms),
 * distance (m) and elevation gain and loss (m) at that point, and when it was recorded.
 */
public class SessionGpsData extends GpsCoordinate {

    /**
     * Stays 0 unless a constructor taking a session id, the copy constructor or the setter sets
     * it.
     */
    private long internalSessionId;
    private long systemTimestamp;
    private long locationTimestamp;
    private int accuracy;
    private float speed;
    private int runTime;
    private float distance;
    private float elevationGain;
    private float elevationLoss;

    public SessionGpsData() {
    }

    /**
     * Leaves internalSessionId at 0; the other constructors delegate here.
     */
    public SessionGpsData(long systemTimestamp, long locationTimestamp, float longitude, float latitude, float altitude,
            int accuracy, float speed, int runTime, float distance, float elevationGain, float elevationLoss) {
        super(longitude, latitude, altitude);
        this.systemTimestamp = systemTimestamp;
        this.locationTimestamp = locationTimestamp;
        this.accuracy = accuracy;
        this.speed = speed;
        this.runTime = runTime;
        this.distance = distance;
        this.elevationGain = elevationGain;
        this.elevationLoss = elevationLoss;
    }

    /**
     * A point taken from an Android location; position, altitude, accuracy, speed and the
     * location's own time come from it.
     */
    public SessionGpsData(Location location, int runTime, float distance, long systemTimestamp, float elevationGain,
            float elevationLoss, long internalSessionId) {
        // Doubles from the Location are narrowed to float and accuracy is truncated, so an
        // accuracy of 4.8 m is stored as 4.
        this(systemTimestamp, location.getTime(), (float) location.getLongitude(), (float) location.getLatitude(),
                (float) location.getAltitude(), (int) location.getAccuracy(), location.getSpeed(), runTime, distance,
                elevationGain, elevationLoss);
        this.internalSessionId = internalSessionId;
    }

    /**
     * A synthetic point (e.g. an interpolated split boundary) with no timestamps.
     */
    public SessionGpsData(int runTime, float distance, float latitude, float longitude, float elevationGain,
            float elevationLoss, float speed) {
        // Latitude comes before longitude in this signature but is passed in the order the main
        // constructor expects; altitude, accuracy and both timestamps become 0.
        this(0L, 0L, longitude, latitude, 0f, 0, speed, runTime, distance, elevationGain, elevationLoss);
    }

    /**
     * Takes the same values as the main constructor in another order; many neighbouring parameters
     * share a type, so a swapped argument still compiles.
     */
    public SessionGpsData(float longitude, float latitude, float altitude, int accuracy, int runTime, float distance,
            long systemTimestamp, long locationTimestamp, float speed, float elevationGain, float elevationLoss, long internalSessionId) {
        this(systemTimestamp, locationTimestamp, longitude, latitude, altitude, accuracy, speed, runTime, distance,
                elevationGain, elevationLoss);
        this.internalSessionId = internalSessionId;
    }

    public SessionGpsData(SessionGpsData other) {
        // Copies every field, including the session id, which the delegated constructor does not
        // take.
        this(other.systemTimestamp, other.locationTimestamp, other.longitude, other.latitude, other.altitude,
                other.accuracy, other.speed, other.runTime, other.distance, other.elevationGain, other.elevationLoss);
        this.internalSessionId = other.internalSessionId;
    }

    /**
     * The position of this point as a coordinate of its own.
     */
    public GpsCoordinate getGpsCoordinate() {
        // Returns a new object on each call, so changing it does not move this point.
        return new GpsCoordinate(longitude, latitude, altitude);
    }

    public long getInternalSessionId() {
        return internalSessionId;
    }

    public void setInternalSessionId(long internalSessionId) {
        this.internalSessionId = internalSessionId;
    }

    public long getSystemTimestamp() {
        return systemTimestamp;
    }

    public void setSystemTimestamp(long systemTimestamp) {
        this.systemTimestamp = systemTimestamp;
    }

    public long getLocationTimestamp() {
        return locationTimestamp;
    }

    public void setLocationTimestamp(long locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public float getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(float elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        SessionGpsData other = (SessionGpsData) o;
        // Two points are equal only when the inherited position matches and the system time,
        // location time, run time and distance all agree.
        return systemTimestamp == other.systemTimestamp && locationTimestamp == other.locationTimestamp
                && runTime == other.runTime && Float.compare(distance, other.distance) == 0;
    }

    @Override
    public int hashCode() {
        // Uses only the inherited hash and the system time, both of which equal points share, so
        // it stays consistent with equals.
        return 31 * super.hashCode() + (int) (systemTimestamp ^ (systemTimestamp >>> 32));
    }

    @Override
    public String toString() {
        return "SessionGpsData [" + super.toString() + ", runTime=" + runTime + ", distance=" + distance + ", systemTimestamp="
                + systemTimestamp + "]";
    }
}
