/*
 * Turns location events into auto-pause samples that carry the fix's speed and the distance to the
 * previously accepted fix. Nothing is emitted unless the auto-pause feature is unlocked and both
 * auto-pause settings are on. Fixes whose accuracy is worse than the current limit are also
 * dropped. The limit depends on whether the current session is paused. The last accepted fix is
 * kept between calls, and reset() clears it.
 */
package com.dradatro.android.sensor.speed;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.AutoPauseEvent;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.LocationUtil;

import minezo.binding.IObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AutoPauseGpsSpeedSensor extends DependentSensor<AutoPauseEvent, LocationEvent> {

    /**
     * Timeout in milliseconds that getTimeout reports while auto-pause is allowed in the defaults.
     */
    private static final int TIME_OUT = 10000;

    private LocationData lastLocation;
    /**
     * Accuracy limit, in the fix's own accuracy units, used while the session is not paused;
     * maxAccuracyExit below is used while it is paused. With the defaults, a fix of accuracy 60 is
     * dropped while running but accepted while paused.
     */
    private int maxAccuracyEnter = 40;
    private int maxAccuracyExit = 100;

    public AutoPauseGpsSpeedSensor(Sensor<LocationEvent> locationSensor) {
        super(Sensor.SourceCategory.SPECIAL, Sensor.SourceType.AUTOPAUSE_GPS, Sensor.SensorConnectMoment.CONFIGURATION,
                AutoPauseEvent.class, locationSensor);
    }

    public void setMaxAccuracyEnter(int maxAccuracyEnter) {
        this.maxAccuracyEnter = maxAccuracyEnter;
    }

    public void setMaxAccuracyExit(int maxAccuracyExit) {
        this.maxAccuracyExit = maxAccuracyExit;
    }

    @Override
    public int getUpdateInterval() {
        return 0;
    }

    protected void onLocationReceived(LocationEvent locationSample) {
        // The feature check comes first; when it fails the method does nothing at all, including
        // no logging.
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isAutoPauseFeatureUnlocked()) {
            boolean isEnabledInSettingsBeforeSession = SettingsManager.getGeneralSettings().autoPause.get();
            boolean isEnabledInSettings = SettingsProvider.getDefaults().autoPauseAllowed.get();

            // Both the general auto-pause setting and the defaults' autoPauseAllowed flag must be
            // true.
            if (!isEnabledInSettingsBeforeSession || !isEnabledInSettings) {
                return;
            }

            if (locationSample == null || locationSample.getSensorData() == null) {
                return;
            }

            LocationData location = locationSample.getLocationData();
            // Paused state is read from the shared session model on every sample, so the limit
            // switches as soon as the session pauses or resumes.
            int maxAccuracy = CurrentSessionModel.getInstance().isPaused() ? maxAccuracyExit : maxAccuracyEnter;

            // Strictly greater is rejected, so a fix exactly at the limit passes.
            if (location.getLocation().getAccuracy() > maxAccuracy) {
                LoggerFacade.verbose("autopause", "AutoPauseGpsSpeedSensor::onLocationReceived, too bad accuracy");
                return;
            }

            LoggerFacade.debug("autopause", "AutoPauseGpsSpeedSensor::onLocationReceived");

            // On the first accepted fix the distance is measured from the fix to itself.
            if (lastLocation == null) {
                lastLocation = location;
            }

            AutoPauseData autoPauseData = new AutoPauseData(Sensor.SourceType.AUTOPAUSE_GPS, locationSample.getSensorData().getTimestamp(), locationSample.getSensorData().getSensorTimestamp(), false, locationSample.getLocationData().getSpeed());
            autoPauseData.setDistance(LocationUtil.getDistance(location.getLocation(), lastLocation.getLocation()));

            AutoPauseEvent autopauseSample = new AutoPauseEvent(autoPauseData);

            // Updated only after the distance is computed, so the next sample measures from this
            // fix; rejected fixes never become the reference.
            lastLocation = location;

            set(autopauseSample);
        }
    }

    @Override
    public boolean isLocationDependent() {
        return true;
    }

    @Override
    public Sensor.SourceType getSourceType() {
        return SourceType.AUTOPAUSE_GPS;
    }

    @Override
    public boolean observeSensorStatus() {
        return false;
    }

    @Override
    public void onPropertyChanged(IObservable<?> observable, Collection<Object> collection) {
        // Assumes the observed value is a LocationEvent; any other type fails the cast.
        onLocationReceived((LocationEvent) observable.get());
    }

    @Override
    public List<Integer> getReconnectIntervals() {
        List<Integer> reconnectIntervals = new ArrayList<>();
        // A single zero interval.
        reconnectIntervals.add(0);

        return reconnectIntervals;
    }

    @Override
    public int getTimeout() {
        // Yields 10000 ms when auto-pause is allowed, otherwise 60 * 10 * 1000 = 600000 ms.
        boolean isEnabledInSettings = SettingsProvider.getDefaults().autoPauseAllowed.get();

        if (isEnabledInSettings) {
            return TIME_OUT;
        } else {
            return 60 * 10 * 1000;
        }
    }

    @Override
    public int getAutomaticReconnectInterval() {
        return 0;
    }

    @Override
    public boolean isExclusiveInSensorCategory() {
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the reference fix keeps the first distance after a reset from spanning back to
        // a fix from before it.
        lastLocation = null;
    }
}
