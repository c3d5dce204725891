// Stand-in for Google Play services maps (com.google.android.gms.maps.model.StreetViewPanoramaLocation).
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final StreetViewPanoramaLink[] links;
    public final LatLng position;
    public final String panoId;

    public StreetViewPanoramaLocation(StreetViewPanoramaLink[] links, LatLng position, String panoId) {
        this.links = links;
        this.position = position;
        this.panoId = panoId;
    }
}
