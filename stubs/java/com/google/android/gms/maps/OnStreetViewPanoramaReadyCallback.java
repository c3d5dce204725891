// Stand-in for Google Play services maps (com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
