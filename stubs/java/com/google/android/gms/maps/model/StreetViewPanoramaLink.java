// Stand-in for Google Play services maps (com.google.android.gms.maps.model.StreetViewPanoramaLink):
// the direction to a neighbouring panorama.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLink {
    public final String panoId;
    public final float bearing;

    public StreetViewPanoramaLink(String panoId, float bearing) {
        this.panoId = panoId;
        this.bearing = bearing;
    }
}
