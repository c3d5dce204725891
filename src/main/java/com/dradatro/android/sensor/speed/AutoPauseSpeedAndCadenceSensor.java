package com.dradatro.android.sensor.speed;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.sensor.cadence.data.CombinedBikeData;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.events.sensor.AutoPauseEvent;
import com.dradatro.android.events.cadence.SpeedAndCadenceSampleEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.SettingsManager;

import minezo.binding.IObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Forwards bike speed and distance as auto-pause samples, gated by the same unlock and settings
 * checks as the GPS variant.
 */
public class AutoPauseSpeedAndCadenceSensor extends DependentSensor<AutoPauseEvent, SpeedAndCadenceSampleEvent> {

    private static final int TIME_OUT = 10000;

    public AutoPauseSpeedAndCadenceSensor(Sensor<SpeedAndCadenceSampleEvent> sensor) {
        // Connects at session start rather than at configuration, and reports the AUTOPAUSE_GPS
        // source type like the GPS variant.
        super(Sensor.SourceCategory.SPECIAL, Sensor.SourceType.AUTOPAUSE_GPS, Sensor.SensorConnectMoment.SESSION_START,
                AutoPauseEvent.class, sensor);
    }

    @Override
    public int getUpdateInterval() {
        return 0;
    }

    protected void onBikeDataReceived(SpeedAndCadenceSampleEvent speedAndCadenceSampleEvent) {
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isAutoPauseFeatureUnlocked()) {
            boolean isEnabledInSettingsBeforeSession = SettingsManager.getGeneralSettings().autoPauseSetting.get();
            boolean isEnabledInSettings = SettingsProvider.getDefaults().autoPauseEnabled.get();

            if (!isEnabledInSettingsBeforeSession || !isEnabledInSettings) {
                return;
            }

            if (speedAndCadenceSampleEvent == null || speedAndCadenceSampleEvent.getSensorData() == null) {
                return;
            }

            LoggerFacade.debug("autopause", "AutoPauseSpeedAndCadenceSensor::onBikeDataReceived");

            CombinedBikeData bikeData = speedAndCadenceSampleEvent.getSensorData();
            AutoPauseData autoPauseData = new AutoPauseData(Sensor.SourceType.AUTOPAUSE_GPS, bikeData.getTimestamp(), bikeData.getSensorTimestamp(), false, bikeData.getSpeed());
            // The bike sensor's own distance is used as is, so no previous sample is kept here.
            autoPauseData.setDistance(bikeData.getDistance());

            AutoPauseEvent autopauseSample = new AutoPauseEvent(autoPauseData);
            set(autopauseSample);
        }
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
        onBikeDataReceived((SpeedAndCadenceSampleEvent) observable.get());
    }

    @Override
    public List<Integer> getReconnectIntervals() {
        List<Integer> reconnectIntervals = new ArrayList<>();
        reconnectIntervals.add(0);

        return reconnectIntervals;
    }

    @Override
    public int getTimeout() {
        boolean isEnabledInSettings = SettingsProvider.getDefaults().autoPauseEnabled.get();

        if (isEnabledInSettings) {
            return TIME_OUT;
        } else {
            // Ten minutes when auto-pause is off, versus the 10 s TIME_OUT when it is on.
            return 60 * 10 * 1000;
        }
    }

    @Override
    public int getAutomaticReconnectInterval() {
        return 0;
    }

    @Override
    public void reset() {
        super.reset();
    }


}
