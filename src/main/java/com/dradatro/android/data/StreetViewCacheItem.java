package com.dradatro.android.data;

/**
 * A point of a trace to show in street view and, when one was found nearby, a place of interest
 * to face.
 */
public class StreetViewCacheItem {

    public double panoramaLat;
    public double panoramaLng;
    public Double poiLat;
    public Double poiLng;
    public String poiName;

    public StreetViewCacheItem() {
    }

    public StreetViewCacheItem(double panoramaLat, double panoramaLng) {
        this.panoramaLat = panoramaLat;
        this.panoramaLng = panoramaLng;
    }
}
