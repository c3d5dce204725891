package com.dradatro.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Helpers of the watch app.
 */
public final class WearUtil {

    private WearUtil() {
    }

    /**
     * The last position the network (or, without it, any provider) knew; null when there is none
     * or the app may not ask.
     */
    public static Location getLastKnownCoarseLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                for (String provider : manager.getProviders(true)) {
                    Location candidate = manager.getLastKnownLocation(provider);
                    if (candidate != null && (location == null || candidate.getTime() > location.getTime())) {
                        location = candidate;
                    }
                }
            }
            return location;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
