/*
 * Keeps the device's most recent location using the network and GPS providers. The one shared
 * instance comes from getInstance, and its constructor calls startGettingLocation. That method
 * takes the location service from ViewContext's current context and registers this object with
 * every enabled provider. It also seeds the stored location from the last known fix.
 * onLocationChanged then overwrites the stored location with every update from either provider,
 * and getCurrentLocation returns it. stopUsingGPS cancels all registrations made with this
 * listener.
 */
package com.zendelia.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.zendelia.sdk.view.context.ViewContext;

public class YOCLocationManager extends Service implements LocationListener {

    private static YOCLocationManager locManager = null;

    /**
     * Stays null until a last known fix or an update arrives.
     */
    private Location location = null;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManagerService;

    /**
     * The first call creates the instance, which starts location registration at once.
     */
    public static YOCLocationManager getInstance() {
        if (locManager == null) {
            locManager = new YOCLocationManager();
        }
        return locManager;
    }

    public Location getCurrentLocation() {
        return location;
    }

    public YOCLocationManager() {
        startGettingLocation();
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGPS() {
        if (locationManagerService != null) {
            // Removing by listener cancels the requests to both providers together.
            locationManagerService.removeUpdates(YOCLocationManager.this);
        }
    }

    public void startGettingLocation() {
        // Fetched again on each call; registering the same listener again replaces its earlier
        // request for that provider.
        locationManagerService = (LocationManager) ViewContext.getInstance().getCurrentContext().getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        boolean isGPSEnabled = locationManagerService.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        boolean isNetworkEnabled = locationManagerService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // When neither provider is enabled, nothing is registered and the stored location is left
        // unchanged.
        if (isGPSEnabled || isNetworkEnabled) {
            // First get location from Network Provider
            if (isNetworkEnabled) {
                locationManagerService.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                if (locationManagerService != null) {
                    // May be null when the network provider has no cached fix.
                    location = locationManagerService
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            // When both providers are enabled, the last known GPS fix replaces the network one,
            // unless it is null.
            if (isGPSEnabled) {
                locationManagerService.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                if (locationManagerService != null) {
                    Location gpsLocation = locationManagerService
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null) {
                        location = gpsLocation;
                    }
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The parameter shadows the field, so this is needed; each update replaces the stored fix
        // whatever its provider or accuracy.
        this.location = location;
    }

    /**
     * Provider changes are ignored, so a provider enabled after startGettingLocation ran is not
     * registered until startGettingLocation is called again.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
