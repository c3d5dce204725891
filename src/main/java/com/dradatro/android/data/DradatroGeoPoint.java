/*
 * An immutable pair of integer coordinates compared by value, so equal points collapse to one
 * entry in hash sets and maps.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * A map point in micro-degrees (degrees times 1e6).
 */
public class DradatroGeoPoint implements Serializable {

    private final int latitudeE6;
    private final int longitudeE6;

    public DradatroGeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DradatroGeoPoint)) {
            return false;
        }
        DradatroGeoPoint other = (DradatroGeoPoint) o;
        return latitudeE6 == other.latitudeE6 && longitudeE6 == other.longitudeE6;
    }

    @Override
    public int hashCode() {
        // Combines both fields so points differing only in longitude still hash differently; equal
        // points give equal hashes, as equals requires.
        return 31 * latitudeE6 + longitudeE6;
    }

    @Override
    public String toString() {
        // Prints the raw micro-degree integers, e.g. 48123456,16123456.
        return latitudeE6 + "," + longitudeE6;
    }
}
