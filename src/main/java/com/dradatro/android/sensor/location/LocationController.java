/*
 * Turns raw location events into processed location events. GPS values run through a chain of
 * location and speed filters while a session is running and not paused, duplicates are dropped,
 * and each accepted value is posted on the default EventBus and stored with set. Before any
 * session, afterPropertiesSet seeds the current value with the best cached fix from the platform
 * LocationManager. lastEventData holds the last accepted filtered location; it serves both for
 * duplicate detection and as the value flushRemainingValues re-emits. Session start and completion
 * hooks post sensor configuration change events when the session is indoor.
 */
package com.dradatro.android.sensor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.RemainingSensorValuesReceivedEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor.SensorConnectMoment;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.SensorController;
import com.dradatro.android.sensor.location.filter.CDFFilter;
import com.dradatro.android.sensor.location.filter.GeneralLocationFilter;
import com.dradatro.android.sensor.speed.DynamicAverageFilter;
import com.dradatro.android.sensor.speed.MedianSpeedFilter;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.ExpertModeManager;
import com.dradatro.android.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationController extends SensorController<LocationEvent, ProcessedSensorEvent, LocationData> {

    public static final int FIRST_LOCATION_MAX_TIME = 15000;

    /**
     * Last location accepted after filtering during a running session; cleared when a GPS value
     * arrives outside a running session, and on reset when no session runs.
     */
    private LocationData lastEventData;
    /**
     * Raw location of the last value the filters rejected or found to be a duplicate; set back to
     * null once a GPS value is delivered.
     */
    private LocationData lastFilteredLocation;
    /**
     * Previous raw GPS fix, updated only while logging is enabled, used to compute the
     * time-difference speed shown in log lines.
     */
    private Location lastLocation;

    private Context context;

    public LocationController(Context context) {
        super(SourceCategory.LOCATION, ProcessedSensorEvent.class);
        // With a null context the controller is built with no filters and no context.
        if (context == null) {
            return;
        }

        this.context = context;

        // Filters are registered in this order: general location checks, median speed, dynamic
        // averaging, then the CDF filter.
        addFilter(new GeneralLocationFilter());
        addFilter(new MedianSpeedFilter(3000));

        DynamicAverageFilter dynamicAverageFilter = new DynamicAverageFilter();
        dynamicAverageFilter.setAveragingTimeWindowLarge(12000);
        dynamicAverageFilter.setAveragingTimeWindowDefault(7000);
        dynamicAverageFilter.setAveragingTimeWindowSmall(4000);
        dynamicAverageFilter.setTimeWindowReference(3000);
        dynamicAverageFilter.setAveragingHighDifferencePercentage(10f);
        dynamicAverageFilter.setAveragingVeryHighDifferencePercentage(40f);
        dynamicAverageFilter.setMinimumSpeedKmh(1f);
        addFilter(dynamicAverageFilter);
        addFilter(new CDFFilter());

        lastFilteredLocation = null;
    }

    /**
     * Method is called from afterPropertiesSet and returns last best known
     * location.
     *
     * @return last best known location
     */
    private Location getLastBestLocation() {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        // Selection keeps the most accurate fix, but while the best accuracy figure is above 20, a
        // newer fix within 10 of it may replace it without lowering bestAccuracy. Example:
        // provider A gives accuracy 30 at time 100 and provider B gives 35 at time 200; 35 is not
        // below 30, but 30 > 20, 35 < 40 and 200 > 100, so B is returned.
        long bestTime = Long.MIN_VALUE;
        float bestAccuracy = Float.MAX_VALUE;

        Location bestResult = null;

        for (String provider : locationManager.getAllProviders()) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    final float accuracy = location.getAccuracy();
                    final long time = location.getTime();

                    if (accuracy < bestAccuracy) {
                        bestResult = location;
                        bestAccuracy = accuracy;
                        bestTime = time;

                    } else if (bestAccuracy > 20f && accuracy < bestAccuracy + 10f && time > bestTime) {
                        bestResult = location;
                        bestTime = time;
                    }
                }
            } catch (SecurityException e) {
                // A provider that refuses access is logged and skipped, so the remaining providers
                // are still checked.
                LegacyLogger.logError("dradatro", "Failed to retrieve last location from " + provider, e);
            }
        }

        // Null when no provider has a cached fix.
        return bestResult;
    }

    /**
     * Method is called when sensor controller has received value internally
     *
     * @param value      received value
     * @param sourceType type of source
     */
    @Override
    protected long onSensorValueReceivedInternally(LocationEvent value,
                                                   SourceType sourceType,
                                                   SourceCategory sourceCategory) {
        // Starts from the last delivered timestamp, which is returned unchanged when the value is
        // filtered out.
        long lastDeliveredTimestamp = timestampOfLastDeliveredValue;

        LocationData currentLocation = value.getLocationData().getClone();

        // Only LOCATION_GPS is processed here; any other source type skips the filters and is
        // posted as received.
        switch (sourceType) {
            case LOCATION_GPS:

                String timeDifferenceSpeed = "null";

                ExpertModeManager expertSettings = SettingsManager.getDataHolder();
                if (expertSettings.isLogEnabled()) {

                    if (lastLocation != null) {
                        float distance = LocationUtil.getDistance(currentLocation.getLocation(), lastLocation);
                        // Distance divided by the millisecond gap between fix times, times 1000,
                        // gives distance per second; for example, 20 over 4000 ms yields 5.
                        float speed = 1000 * distance / Math.abs(currentLocation.getLocation().getTime() - lastLocation.getTime());
                        timeDifferenceSpeed = String.valueOf(speed);
                    }

                    LoggerFacade.warning("dradatro", "LocationController:onSensorValueReceived, GPS: " + currentLocation + ", s/t speed: " + timeDifferenceSpeed);

                    // Copies the fix so that later changes to the incoming Location do not alter
                    // the reference.
                    lastLocation = new Location(currentLocation.getLocation());
                }

                /**
                 * parse value only if session is active
                 */
                if (isSessionRunning && !isSessionPaused) {

                    currentLocation = applyFilter(currentLocation);

                    // A value counts as a duplicate when it equals the last accepted one and its
                    // speed is not lower, so an equal location with a lower speed still passes.
                    boolean equalLocation = currentLocation != null && currentLocation.equals(lastEventData) && currentLocation.getSpeed() >= lastEventData.getSpeed();

                    if (currentLocation == null || equalLocation) {

                        if (expertSettings.isLogEnabled()) {
                            LoggerFacade.warning("dradatro", "LocationController:onSensorValueReceived::filtered, GPS: " + currentLocation + ", s/t speed: " + timeDifferenceSpeed);
                        }
                        // Stores the unfiltered input, not the null or duplicate result.
                        lastFilteredLocation = value.getLocationData();
                        return lastDeliveredTimestamp;
                    }

                    lastEventData = currentLocation;
                } else {
                    // Outside a running session, values bypass the filters and the duplicate
                    // reference is cleared, so the next session does not compare against stale
                    // data.
                    lastEventData = null;
                }
                // Reached by accepted session values and by unfiltered values outside a session;
                // either way the value's own timestamp is returned.
                lastDeliveredTimestamp = currentLocation.getTimestamp();
                lastFilteredLocation = null;
                break;
        }

        // The event is both posted on the bus and stored as the controller's current value.
        final ProcessedSensorEvent event = new ProcessedSensorEvent<>(sourceType, sourceCategory, currentLocation, 3, true);
        EventBus.getDefault().post(event);
        set(event);

        return lastDeliveredTimestamp;
    }

    /**
     * Method returns order in which the sensors are connected.
     *
     * @return the order in which the sensors are connected
     */
    @Override
    public List<SourceType> getSourceOrder() {
        List<SourceType> result = new ArrayList<>();
        result.add(SourceType.LOCATION_GPS);
        return result;
    }

    @Override
    public void invalidateSensorValue() {
    }

    @Override
    public void afterPropertiesSet() {
        // Seeds the current value from cached fixes, tagged as network-sourced with timestamp 0,
        // and does not post it to the bus.
        Location location = getLastBestLocation();
        if (location != null) {
            set(new ProcessedSensorEvent(
                    SourceType.LOCATION_NETWORK,
                    SourceCategory.LOCATION,
                    new LocationData(0, location, SourceType.LOCATION_NETWORK),
                    3,
                    false));
        }
    }

    @Override
    public void resetSensorController() {
        // While a session runs, state survives a reset, so duplicate detection continues across
        // it.
        if (isSessionRunning == false) {
            lastFilteredLocation = null;
            lastEventData = null;
        }
        super.resetSensorController();
    }

    @Override
    public void flushRemainingValues() {
        // Flushes only when the last accepted location is newer than the last delivered value and
        // its accuracy figure is within the configured accuracyLimit.
        if (lastEventData != null && lastEventData.getTimestamp() > getTimestampOfLastDeliveredValue()) {
            if (lastEventData.getLocation().getAccuracy() <= SettingsProvider.getDefaults().maxValidGpsAccuracy.get()) {

                // Wrapped in a RemainingSensorValuesReceivedEvent instead of being posted
                // directly, and also stored with set.
                ProcessedSensorEvent event = new ProcessedSensorEvent<>(SourceType.LOCATION_GPS, SourceCategory.LOCATION, lastEventData, 3, true);
                RemainingSensorValuesReceivedEvent remainingSensorValuesReceivedEvent = new RemainingSensorValuesReceivedEvent(event);
                EventBus.getDefault().post(remainingSensorValuesReceivedEvent);
                set(event);

                if (SettingsManager.getDataHolder().isLogEnabled()) {
                    LoggerFacade.warning("dradatro", "LocationController::RemainingValuesAreFlushed");
                }
            }
        }
    }

    /**
     * Remembered from the start event so that completion knows whether to post its configuration
     * changes.
     */
    private boolean isIndoorSession = false;

    @Override
    public synchronized void onSessionStarted(SessionStartedEvent sessionStartedEvent) {
        super.onSessionStarted(sessionStartedEvent);

        isIndoorSession = sessionStartedEvent.isIndoorSession();
        if (isIndoorSession) {
            // An indoor session posts one change event for the location category with a NOT_SET
            // source.
            SensorConfigurationChangedEvent configChangedEvent = new SensorConfigurationChangedEvent(SourceType.NOT_SET, SourceCategory.LOCATION, true, SensorConnectMoment.APPLICATION_START);
            EventBus.getDefault().post(configChangedEvent);
        }
    }

    @Override
    public synchronized void onSessionCompleted(SessionCompletedEvent event) {
        super.onSessionCompleted(event);

        if (isIndoorSession) {
            // Completion posts changes for both the GPS and the network source, then clears the
            // flag so that a later non-indoor session posts nothing.
            SensorConfigurationChangedEvent configChangedEventGps = new SensorConfigurationChangedEvent(SourceType.LOCATION_GPS, SourceCategory.LOCATION, false, SensorConnectMoment.APPLICATION_START);
            EventBus.getDefault().post(configChangedEventGps);

            SensorConfigurationChangedEvent configChangedEventNw = new SensorConfigurationChangedEvent(SourceType.LOCATION_NETWORK, SourceCategory.LOCATION, false, SensorConnectMoment.APPLICATION_START);
            EventBus.getDefault().post(configChangedEventNw);
            isIndoorSession = false;
        }
    }
}
