/*
 * Forwards each cadence-category sample as a ProcessedSensorEvent on the default EventBus, passing
 * the sample's data on unchanged. Invalidation posts a placeholder with zero speed and cadence -1
 * in its place. The returned timestamp separates real samples from those placeholders.
 */
package com.dradatro.android.sensor.cadence;

import com.dradatro.android.sensor.cadence.data.CombinedBikeData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.cadence.SpeedAndCadenceSampleEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpeedAndCadenceController extends SensorController<SpeedAndCadenceSampleEvent, ProcessedSensorEvent, CombinedBikeData> {
    public SpeedAndCadenceController() {
        super(Sensor.SourceCategory.CADENCE, ProcessedSensorEvent.class);
    }

    @Override
    public void afterPropertiesSet() {
    }

    @Override
    public List<Sensor.SourceType> getSourceOrder() {
        return new ArrayList<>();
    }

    @Override
    public void invalidateSensorValue() {
        LoggerFacade.debug("trackerapp", "SpeedAndCadenceController::allSensorsInvalid");
        // Placeholder stamped with the current time: speed 0, cadence -1, zero revolution totals
        // and zero distance.
        CombinedBikeData bikeData = new CombinedBikeData(System.currentTimeMillis(), 0.0f, -1, 0, 0, 0.0f);
        EventBus.getDefault().post(new ProcessedSensorEvent<>(getCurrentSource(), Sensor.SourceCategory.CADENCE, bikeData, Integer.valueOf(3), true));
    }

    @Override
    protected long onSensorValueReceivedInternally(SpeedAndCadenceSampleEvent sample, Sensor.SourceType source, Sensor.SourceCategory category) {
        long lastTimestamp = this.timestampOfLastDeliveredValue;
        LoggerFacade.warning("trackerapp", "SpeedAndCadenceController::onSensorValueReceived: " + sample);
        EventBus.getDefault().post(new ProcessedSensorEvent<>(source, category, sample.getSensorData(), 3, true));
        // A cadence of -1 comes from placeholders such as SpeedAndCadenceSensor.timeoutDetected().
        // Those samples are still posted above, but they return -1 instead of their timestamp.
        if (-1 != sample.getSensorData().getCadence()) {
            return sample.getSensorData().getTimestamp();
        }
        return -1;
    }
}
