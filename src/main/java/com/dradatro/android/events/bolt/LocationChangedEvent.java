package com.dradatro.android.events.bolt;

import com.google.android.gms.maps.model.LatLng;

/**
 * The last location of the user and its accuracy in metres.
 */
public class LocationChangedEvent {

    public LatLng newLatLng;

    public float accuracy;

    public LocationChangedEvent(LatLng newLatLng, float accuracy) {
        this.newLatLng = newLatLng;
        this.accuracy = accuracy;
    }
}
