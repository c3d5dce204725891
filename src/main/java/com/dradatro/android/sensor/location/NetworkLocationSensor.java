/*
 * Location sensor bound to the platform network provider. It uses a 60-second automatic reconnect
 * interval and turns status observation off. Fixes arrive through a GpsLocationListener created
 * with this sensor.
 */
package com.dradatro.android.sensor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.util.SessionUtils;

import java.util.Arrays;

public class NetworkLocationSensor
        extends LocationSensor {

    private static final int RECONNECT_INTERVAL = 60000;

    private final GpsLocationListener gpsLocationListener;

    private Context context;

    public NetworkLocationSensor(Context context) {
        super(context, SourceType.LOCATION_NETWORK);
        // Keeps the application context instead of the one passed in; it is used for the
        // cached-location lookup.
        this.context = context.getApplicationContext();
        gpsLocationListener = new GpsLocationListener(this);
    }

    @Override
    protected LocationEvent getLastKnownLocation() {
        // Looks only at the network provider's cached fix.
        Location lastLocation =
                SessionUtils.getBestLastKnownLocation(
                        context, locationManager, Arrays.asList(LocationManager.NETWORK_PROVIDER));
        // The event's timestamp is the cached fix's own time, not the current time.
        return new LocationEvent(
                SourceType.LOCATION_NETWORK,
                new LocationData(
                        lastLocation.getTime(),
                        lastLocation,
                        SourceType.LOCATION_NETWORK));
    }

    @Override
    protected LocationListener getLocationListener() {
        return gpsLocationListener;
    }

    @Override
    public int getAutomaticReconnectInterval() {
        return RECONNECT_INTERVAL;
    }

    @Override
    protected String getLocationProvider() {
        return LocationManager.NETWORK_PROVIDER;
    }

    @Override
    public boolean observeSensorStatus() {
        return false;
    }
}
