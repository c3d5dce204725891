/*
 * Wraps the Google Play services fused location API as a Sensor that publishes LocationEvents.
 * connect starts a HandlerThread and connects the GoogleApiClient; onConnected then either
 * requests 1 s high-accuracy updates on that thread's looper or disconnects when fine location
 * permission is denied. Each update is logged when enabled, checked for validity and for at least
 * 500 ms since the last accepted fix, given a speed from distance over time when needed, and
 * published with an accuracy-based sensor status. The connected flag and lastLocation are shared
 * between these callbacks and disconnect.
 */
package com.dradatro.android.sensor.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.datalogging.GpsDataLogger;

import java.util.List;

public class FusedLocationProvider extends Sensor<LocationEvent> implements GoogleApiClient.ConnectionCallbacks, com.google.android.gms.location.LocationListener {

	private static final String TAG = "FusedLocationProvider";
	/**
	 * A fix closer than this in fix time to the last accepted one is dropped.
	 */
	private static final long LOCATION_MIN_DURATION_UPDATE = 500L;
	public static final long LOCATION_REQUEST_INTERVAL = 1000;
	private final GoogleApiClient apiClient;
	private final LocationRequest apiLocationRequest;
	private final boolean debug;
	private final GpsDataLogger gpsLogger;
	private Location lastLocation;
	private final Context context;
	private HandlerThread locationReceivedThread;

	public FusedLocationProvider(Context context) {
		super(SourceCategory.LOCATION, SourceType.LOCATION_GPS, SensorConnectMoment.APPLICATION_START, LocationEvent.class);
		this.context = context.getApplicationContext();
		apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.build();
		apiLocationRequest = LocationRequest.create();
		apiLocationRequest.setInterval(LOCATION_REQUEST_INTERVAL);
		// Fastest interval equals the normal interval, so updates are requested no more often than
		// every second.
		apiLocationRequest.setFastestInterval(LOCATION_REQUEST_INTERVAL);
		apiLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// debug is fixed to false, so the logger exists only when the file-logging setting is on
		// at construction.
		debug = false;
		//Only initialize gps-logger when debug or the corresponding setting is enabled.
		if (debug || SettingsManager.getDataHolder().isGpsDataToFileEnabled()) {
			gpsLogger = GpsDataLogger.getInstance(context);
		} else {
			gpsLogger = null;
		}
	}

	@Override
	public void connect() {
		// A new thread on each connect, quit by disconnect; onConnected needs its looper, so
		// connect must come first.
		locationReceivedThread = new HandlerThread(TAG);
		locationReceivedThread.start();
		connected = true;
		// Avoids starting a second connection while one is open or pending.
		if (!apiClient.isConnected() && !apiClient.isConnecting()) {
			apiClient.connect();
		}
	}

	@Override
	public void disconnect() {
		connected = false;
		// Shares the lock with onLocationChanged; after a reconnect, the next valid fix seeds a
		// new baseline.
		synchronized (this) {
			lastLocation = null;
		}

		if (locationReceivedThread != null) {
			locationReceivedThread.quit();
			locationReceivedThread = null;
		}

		if (apiClient.isConnected() || apiClient.isConnecting()) {
			apiClient.disconnect();
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// The connection can complete after disconnect was called; updates are not requested then.
		if (!connected) {
			return;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
			//currently the app does NOT have permissions to access the GPS.
			disconnect();
		} else {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, apiLocationRequest, this, locationReceivedThread.getLooper());
		}
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		if (!isConnected()) {
			return;
		}
		long receivedTimestamp = System.currentTimeMillis();

		if (debug) {
			Log.i(TAG, "onLocationChanged: " + location.toString());
		}
		if (gpsLogger != null) {
			// Logging comes before the validity check, so invalid fixes are logged too.
			gpsLogger.logLocation(location, receivedTimestamp);
		}

		if (!LocationUtil.isValidLocation(location)) {
			return;
		}

		//Initialize lastLocation when first Location arrives.
		if (lastLocation == null) {
			lastLocation = location;
			return;
		}

		// Uses fix times, not receipt times. Fixes at 1000 and 1400 give 400 ms and the second is
		// dropped; lastLocation stays put, so a fix at 2000 measures 1000 ms.
		long duration = location.getTime() - lastLocation.getTime();
		//omit tick if time delta is smaller than LOCATION_MIN_DURATION_UPDATE
		if (duration < LOCATION_MIN_DURATION_UPDATE) {
			return;
		}

		updateSpeed(location, duration);

		updateSensorStatus(SessionUtils.gpsAccuracyQuality(location.getAccuracy()), location.getAccuracy());
		// The event carries the receipt time, not the fix time.
		LocationData locationData = new LocationData(receivedTimestamp, location, sourceType);
		set(new LocationEvent(sourceType, locationData));
		if (sensorStatusListener != null) {
			sensorStatusListener.sensorValueReceived(this, receivedTimestamp);
		}

		lastLocation = location;
	}

	/**
	 * Speed comes from the distance to the last accepted fix over the elapsed ms. A reported zero
	 * is replaced only when the computed speed is at least 1 m/s: 0.6 keeps zero, 1.5 replaces it.
	 * A missing speed is always filled in.
	 */
	private void updateSpeed(Location location, long duration) {
		float calculatedSpeed = LocationUtil.getSpeedMps(LocationUtil.getDistance(location, lastLocation), duration);

		if (location.hasSpeed()) {
			if (location.getSpeed() <= 0 && calculatedSpeed >= 1f) {
				//Reported speed is zero while the calculated speed is not -> use the calculated speed.
				location.setSpeed(calculatedSpeed);
			}
		} else {
			//No speed provided -> set calculated speed
			location.setSpeed(calculatedSpeed);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public boolean observeSensorStatus() {
		return false;
	}

	@Override
	public int getUpdateInterval() {
		return 0;
	}

	/**
	 * The remaining Sensor hooks return fixed defaults: no status observation, and zero or null
	 * intervals and timeout.
	 */
	@Override
	public List<Integer> getReconnectIntervals() {
		return null;
	}

	@Override
	public int getAutomaticReconnectInterval() {
		return 0;
	}

	@Override
	public int getTimeout() {
		return 0;
	}
}
