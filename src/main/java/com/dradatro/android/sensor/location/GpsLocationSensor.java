/*
 * Configures LocationSensor for the platform GPS provider. It supplies the provider name, a
 * GpsLocationListener created once for this sensor, and a 60 s automatic reconnect interval, and
 * it turns sensor status observation on.
 */
package com.dradatro.android.sensor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.util.SessionUtils;

public class GpsLocationSensor extends LocationSensor {

	private static final int RECONNECT_INTERVAL = 60000;
	private final Context context;
	private final GpsLocationListener gpsLocationListener;

	public GpsLocationSensor(Context context) {
		super(context, SourceType.LOCATION_GPS);
		this.context = context.getApplicationContext();
		gpsLocationListener = new GpsLocationListener(this);
	}

	@Override
	protected LocationEvent getLastKnownLocation() {
		// Reads the stored fix from SessionUtils and tags both the event and the data as
		// LOCATION_NETWORK, using the fix's own time as the received time.
		Location location = SessionUtils.getLastGpsLocation(context);
		return new LocationEvent(SourceType.LOCATION_NETWORK, new LocationData(location.getTime(), location, SourceType.LOCATION_NETWORK));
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
		return LocationManager.GPS_PROVIDER;
	}

	@Override
	public boolean observeSensorStatus() {
		return true;
	}

}
