package com.dradatro.android.util.poi;

import com.dradatro.android.util.poi.data.NearbyResponse;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the map provider's places search (a web service this build has no access key
 * for): every search finds no place, so the street view tour shows the points without names.
 */
public class PoiServiceHelper {

    public NearbyResponse nearby(LatLng point) {
        NearbyResponse response = new NearbyResponse();
        response.status = "ZERO_RESULTS";
        return response;
    }
}
