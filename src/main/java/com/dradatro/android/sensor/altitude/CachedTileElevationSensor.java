/*
 * Turns GPS fixes into altitude events, using terrain elevation from cached elevation tiles and
 * the GPS altitude when no tile value is available. Observed processed sensor events reach
 * onPropertyChanged, which passes only GPS-sourced location data to onLocationReceived. That
 * method rates quality from GPS accuracy, asks the tile manager to queue missing tiles around the
 * position, reads the interpolated elevation and publishes an AltitudeEvent through set. connect
 * and disconnect start and stop the manager's download thread, so queued tiles are only fetched
 * between those calls.
 */
package com.dradatro.android.sensor.altitude;

import android.content.Context;
import android.location.Location;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.AltitudeEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.altitude.canyon20.RTElevationTileManager;
import com.dradatro.android.util.SessionUtils;

import minezo.binding.IObservable;
import minezo.binding.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Altitude sensor that looks up the elevation of GPS locations in cached elevation tiles
 * and falls back to the GPS altitude if no tile data is available.
 */
public class CachedTileElevationSensor extends DependentSensor<AltitudeEvent, ProcessedSensorEvent> {


    private static final String TAG = "CachedTileElevationSensor";
    private static final int SENSOR_TIMEOUT = 60000;
    private final RTElevationTileManager tileManager;

    public CachedTileElevationSensor(Observable<ProcessedSensorEvent> observed, Context context) {
        super(Sensor.SourceCategory.ALTITUDE, Sensor.SourceType.ALTITUDE_CANYON20, Sensor.SensorConnectMoment.APPLICATION_START, AltitudeEvent.class, observed);
        // The manager holds the LRU tile cache and the downloader; nothing is downloaded until
        // connect calls start.
        tileManager = new RTElevationTileManager(context);
    }

    @Override
    public int getAutomaticReconnectInterval() {
        return 0;
    }

    @Override
    public boolean isLocationDependent() {
        return true;
    }

    @Override
    public boolean disconnectIfMoreImportantIsAvailable() {
        return false;
    }

    @Override
    public int getTimeout() {
        return SENSOR_TIMEOUT;
    }

    @Override
    public int getUpdateInterval() {
        return 0;
    }

    @Override
    public boolean observeSensorStatus() {
        return false;
    }


    /*
     * SENSOR LIFECYCLE METHODS:
	 * -------------------------------------------------------------------------
	 */
    @Override
    public void connect() {
        super.connect();
        tileManager.start();
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Stopping also clears the pending queue and evicts the cache, so after a reconnect the
        // tiles are read again from the content provider.
        tileManager.stop();
    }

    protected void onLocationReceived(LocationData event) {
        if (event == null || event.getLocation() == null) {
            return;
        }
        Location location = event.getLocation();
        // Quality follows the GPS horizontal accuracy even when the published elevation comes from
        // the tiles.
        sensorQuality.setCurrentQuality(SessionUtils.gpsAccuracyQuality(location.getAccuracy()));

        // update latitude and longitude data for update of caching service
        tileManager.ensureTilesAreAvailableForLocation(location.getLatitude(), location.getLongitude());


        // The tiles are queued just before this read, and the downloads run on another thread, so
        // a first fix in a new area may only find tiles that are already stored.
        double elevation = tileManager.getElevationForLocation(location.getLatitude(), location.getLongitude());
        Sensor.SourceType source = Sensor.SourceType.ALTITUDE_CANYON20;

        LoggerFacade.info(TAG, "elevation: " + elevation);
        // The tile manager returns -32768.0 when none of the surrounding grid points gives a valid
        // value; the event then carries the GPS altitude and the ALTITUDE_GPS source.
        if (elevation == -32768.0) {
            elevation = (float) location.getAltitude();
            source = Sensor.SourceType.ALTITUDE_GPS;
            LoggerFacade.error(TAG, "using gps elevation");
        }

        // The second value is GPS altitude minus the chosen elevation; for example, a GPS altitude
        // of 512.0 m over a tile value of 498.5 m gives 13.5 m.
        final AltitudeData data = new AltitudeData(event.getTimestamp(),event.getSensorTimestamp(), (float) elevation, (float) (location.getAltitude() - elevation), (float) location.getAltitude(), source);
        data.setDistance(event.getDistance());
        this.set(new AltitudeEvent(source, data));
    }

    @Override
    public List<Integer> getReconnectIntervals() {
        List<Integer> reconnectIntervals = new ArrayList<>();
        reconnectIntervals.add(0);
        return reconnectIntervals;
    }

    @Override
    public void onPropertyChanged(IObservable<?> observable, Collection<Object> collection) {
        final ProcessedSensorEvent event = (ProcessedSensorEvent) observable.get();
        if (event == null) {
            return;
        }
        // The sensor data must be LocationData, or the cast throws ClassCastException; locations
        // from any source other than LOCATION_GPS are ignored.
        if (((LocationData) event.getSensorData()).getSourceType() == Sensor.SourceType.LOCATION_GPS) {
            this.onLocationReceived((LocationData) event.getSensorData());
        }
    }
}
