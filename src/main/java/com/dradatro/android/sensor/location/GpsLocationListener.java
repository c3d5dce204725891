/*
 * Bridges two platform callback interfaces to a LocationProviderListener. Only location fixes are
 * forwarded, tagged UPDATE_TYPE_LOCATION; provider status and enable or disable changes are only
 * logged, and GPS status events are ignored.
 */
package com.dradatro.android.sensor.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dradatro.android.logging.LoggerFacade;

/**
 * Android location listener of a location sensor: every fix the LocationManager delivers is handed
 * on to the sensor as a position update.
 */
public class GpsLocationListener implements LocationListener, GpsStatus.Listener {

    private final LocationProviderListener locationProviderListener;

    public GpsLocationListener(LocationProviderListener locationProviderListener) {
        this.locationProviderListener = locationProviderListener;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are dropped, so the receiver only ever gets a location.
        if (location != null) {
            locationProviderListener.locationMessageReceived(LocationProviderListener.UPDATE_TYPE_LOCATION, location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Logged only; status changes never reach the sensor.
        LoggerFacade.debug("dradatro", "GpsLocationListener: " + provider + " status " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LoggerFacade.debug("dradatro", "GpsLocationListener: " + provider + " enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        LoggerFacade.debug("dradatro", "GpsLocationListener: " + provider + " disabled");
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }
}
