// Stand-in for Google Play services maps (com.google.android.gms.maps.model.VisibleRegion): the box
// of the earth that the stand-in map's camera shows in its view.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
