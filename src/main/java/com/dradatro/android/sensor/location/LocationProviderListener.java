package com.dradatro.android.sensor.location;

import android.location.Location;

/**
 * Receives the locations a provider listener hears, tagged with the kind of update (1 is a
 * position fix to publish).
 */
public interface LocationProviderListener {

    int UPDATE_TYPE_LOCATION = 1;

    void locationMessageReceived(int locationUpdateType, Location location);
}
