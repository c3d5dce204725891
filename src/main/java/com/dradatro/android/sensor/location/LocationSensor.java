/*
 * Base class for platform location sensors. connect registers the subclass's listener with
 * LocationManager for the subclass's provider. Each fix that arrives through
 * locationMessageReceived goes to a single-thread executor, which validates it and fills in a
 * speed from the previous fix; for update type 1 it also publishes the fix as a LocationEvent and
 * updates sensor status. lastLocation links consecutive fixes for the speed and ordering checks
 * and is cleared by reset. Subclasses supply the provider, the listener and the cached last
 * location.
 */
package com.dradatro.android.sensor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.ExpertModeManager;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.datalogging.GpsDataLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LocationSensor
        extends Sensor<LocationEvent>
        implements LocationProviderListener {

    /**
     * Minimum distance passed to requestLocationUpdates; 0 asks for updates regardless of
     * movement.
     */
    protected static final int LOCATION_UPDATE_DISTANCE = 0;

    protected static final int LOCATION_UPDATE_TIME = 1000;

    /**
     * Upper bound on the speed implied by two consecutive fixes; larger jumps are dropped.
     */
    protected static final float MAX_SPEED_DIFFERENCE_BETWEEN_LOCATIONS = 100f;

    protected LocationManager locationManager;

    /**
     * Fix time of the last published update of type 1.
     */
    private long lastLocationTimestamp = -1;

    private Location lastLocation;

    /**
     * Fixes reporting an altitude above this value are discarded.
     */
    private static final int HIGHEST_ALTITUDE = 8900;

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 1;
    private static final int KEEP_ALIVE = 1;

    private final LinkedBlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<>();

    private static final Handler uiHandler = new Handler();

    /**
     * One core thread, one maximum thread and an unbounded queue: fixes are processed one at a
     * time in submission order.
     */
    private final ThreadPoolExecutor sExecutor =
            new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE,
                    TimeUnit.MILLISECONDS,
                    sWorkQueue,
                    sThreadFactory);

    /**
     * Default constructor
     *
     * @param context    context
     * @param sourceType init source type
     */
    public LocationSensor(Context context, SourceType sourceType) {
        super(SourceCategory.LOCATION, sourceType, SensorConnectMoment.APPLICATION_START, LocationEvent.class);
        locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void connect() {
        // Registration runs through the shared handler rather than on the caller's thread;
        // connected becomes true only once it succeeds.
        uiHandler.post(requestLocationUpdates);
        LoggerFacade.info("dradatro", "LocationSensor connected " + getSourceType().toString());
    }

    @Override
    public void disconnect() {
        // Drops a registration that is still pending, so it cannot run after disconnect.
        uiHandler.removeCallbacks(requestLocationUpdates);
        locationManager.removeUpdates(getLocationListener());
        connected = false;
        LoggerFacade.info("dradatro", "LocationSensor disconnected " + getSourceType().toString());
    }

    /**
     * Processes a received location on the worker thread.
     *
     * @param locationUpdateType type of updated
     * @param location           location received
     */
    @Override
    public void locationMessageReceived(final int locationUpdateType,
                                        final Location location) {

        sExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Wall-clock receipt time, used for file logging, LocationData and the status
                    // listener; the fix's own time drives the ordering check.
                    long timestamp = System.currentTimeMillis();

                    ExpertModeManager expertSettings = SettingsManager.getDataHolder();
                    if (expertSettings.isGpsDataToFileEnabled()) {
                        GpsDataLogger dataLogger =
                                GpsDataLogger.getInstance(DradatroBaseApplication.getInstance());
                        if (dataLogger != null) {
                            dataLogger.logLocation(location, timestamp);
                        }
                    }

                    // Zero latitude together with zero longitude counts as no fix; it is dropped
                    // after file logging and before any state changes.
                    if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                        return;
                    }

                    if (location.getAltitude() > HIGHEST_ALTITUDE) {
                        return;
                    }

                    if (lastLocation != null) {
                        float distanceDiff = LocationUtil.getDistance(location, lastLocation);
                        long timeDiff = location.getTime() - lastLocation.getTime();

                        // A fix older than the previous one is dropped, and lastLocation keeps the
                        // previous fix.
                        if (timeDiff < 0) {
                            return;
                        }

                        float speed = LocationUtil.getSpeedMps(distanceDiff, timeDiff);

                        // For example, if getSpeedMps gives 120 for this pair, 120 > 100 and the
                        // fix is dropped.
                        if (speed > MAX_SPEED_DIFFERENCE_BETWEEN_LOCATIONS) {
                            return;
                        }

                        // A fix reporting zero or negative speed takes the computed speed when
                        // that is at least 1; a fix with no speed at all takes it unconditionally.
                        if (location.getSpeed() <= 0 && speed >= 1) {
                            location.setSpeed(speed);
                        }

                        if (!location.hasSpeed()) {
                            location.setSpeed(speed);
                        }
                    }

                    // Only update type 1 is published; other types still advance lastLocation and
                    // notify the status listener.
                    if (locationUpdateType == 1) {

                        lastLocationTimestamp = location.getTime();

                        /**
                         * Update accuracy quality.
                         */
                        updateSensorStatus(
                                SessionUtils.gpsAccuracyQuality(location.getAccuracy()),
                                location.getAccuracy());

                        LocationData dataValue
                                = new LocationData(timestamp, location, sourceType);

                        /**
                         * Update last location value.
                         */
                        set(new LocationEvent(getSourceType(), dataValue));
                    }

                    // Stored only after passing every check above, so a rejected fix never becomes
                    // the reference.
                    lastLocation = location;

                    if (sensorStatusListener != null) {
                        sensorStatusListener.sensorValueReceived(LocationSensor.this, timestamp);
                    }

                } catch (Throwable e) {
                    // Any failure is reported, and the worker moves on to the next queued fix.
                    LegacyLogger.reportException("dradatro", "unexpected position problem", e);
                }
            }
        });
    }

    @Override
    public int getTimeout() {
        return 60000;
    }

    @Override
    public List<Integer> getReconnectIntervals() {
        /**
         * Directly reconnect sensor without any waiting time in between.
         */
        List<Integer> reconnectIntervals = new ArrayList<>();
        // A single zero interval.
        reconnectIntervals.add(0);
        return reconnectIntervals;
    }

    @Override
    public int getUpdateInterval() {
        return 0;
    }

    @Override
    public void reset() {
        super.reset();
        // Quality returns to INVALID and the speed reference is dropped, so the first fix after a
        // reset skips the distance and ordering checks.
        sensorQuality.setCurrentQuality(SensorQuality.SourceQuality.INVALID);
        lastLocation = null;
    }

    protected abstract LocationEvent getLastKnownLocation();

    protected abstract LocationListener getLocationListener();

    protected abstract String getLocationProvider();

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // The factory is static, so threads are numbered from 1 across all sensor instances.
            return new Thread(runnable, "LocationSensor #" + mCount.getAndIncrement());
        }
    };

    private final Runnable requestLocationUpdates = new Runnable() {
        @Override
        public void run() {
            final String provider = getLocationProvider();
            try {
                locationManager.requestLocationUpdates(provider,
                        getUpdateInterval(),
                        LOCATION_UPDATE_DISTANCE,
                        getLocationListener());
                // If registration throws, the error is ignored and connected keeps its previous
                // value.
                connected = true;
            } catch (Throwable e) {
            }
        }
    };
}
