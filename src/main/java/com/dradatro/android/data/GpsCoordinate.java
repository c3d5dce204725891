/*
 * Holds one geographic point as three mutable floats, with value equality and a matching hash so
 * points can be compared or used as keys. The copy constructor takes over all three values, and
 * toString prints latitude before longitude.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * A point on the earth in degrees with its altitude in metres.
 */
public class GpsCoordinate implements Serializable {

    protected float longitude;
    protected float latitude;
    protected float altitude;

    /**
     * Leaves all three values at 0 until the setters fill them.
     */
    public GpsCoordinate() {
    }

    public GpsCoordinate(float longitude, float latitude, float altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    public GpsCoordinate(GpsCoordinate other) {
        this(other.longitude, other.latitude, other.altitude);
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain
        // GpsCoordinate, even with the same three values.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        GpsCoordinate other = (GpsCoordinate) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // bit patterns hashCode folds in.
        return Float.compare(longitude, other.longitude) == 0 && Float.compare(latitude, other.latitude) == 0
                && Float.compare(altitude, other.altitude) == 0;
    }

    @Override
    public int hashCode() {
        int h = Float.floatToIntBits(longitude);
        h = 31 * h + Float.floatToIntBits(latitude);
        return 31 * h + Float.floatToIntBits(altitude);
    }

    @Override
    public String toString() {
        return "lat: " + latitude + ", lon: " + longitude + ", alt: " + altitude;
    }
}
