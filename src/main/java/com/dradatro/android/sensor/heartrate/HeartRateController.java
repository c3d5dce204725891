/*
 * Turns heart rate samples from the selected sensor into processed events and sends each one two
 * ways: it is posted on the default EventBus and also set as the controller's own observable
 * value, which HeartRateManager's dispatcher receives. onSensorValueReceivedInternally and
 * invalidateSensorValue override SensorController hooks; the time the first one returns tells the
 * base class whether a real value arrived.
 */
package com.dradatro.android.sensor.heartrate;

import com.dradatro.android.events.heartrate.HeartRateSampleEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorController;
import com.dradatro.android.sensor.heartrate.data.RawHeartRateData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the readings of the selected heart rate sensor on to the event bus as processed events.
 * A reading of -1 (no contact or a timed-out sensor) is posted too, but does not count as a
 * delivered value.
 */
public class HeartRateController extends SensorController<HeartRateSampleEvent, ProcessedSensorEvent, RawHeartRateData> {

    public HeartRateController() {
        super(Sensor.SourceCategory.HEART_RATE, ProcessedSensorEvent.class);
    }

    @Override
    public List<Sensor.SourceType> getSourceOrder() {
        List<Sensor.SourceType> sourceOrder = new ArrayList<>();
        sourceOrder.add(Sensor.SourceType.HEART_RATE_HEADSET);
        sourceOrder.add(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR);
        sourceOrder.add(Sensor.SourceType.HEART_RATE_BLUETOOTH_ZEPHYR);
        sourceOrder.add(Sensor.SourceType.HEART_RATE_ANTPLUS);
        sourceOrder.add(Sensor.SourceType.HEART_RATE_BLE);
        return sourceOrder;
    }

    @Override
    public void invalidateSensorValue() {
        LoggerFacade.debug("trackerapp", "HeartRateController::invalidateSensorValue");
        long now = System.currentTimeMillis();
        // Both timestamps are now and the value is -1, the same form a sensor's timeout reading
        // takes.
        RawHeartRateData data = new RawHeartRateData(now, now, getCurrentSource(), -1);
        ProcessedSensorEvent<RawHeartRateData> processed = new ProcessedSensorEvent<>(getCurrentSource(), Sensor.SourceCategory.HEART_RATE, data, 3, true);
        EventBus.getDefault().post(processed);
        set(processed);
    }

    @Override
    protected long onSensorValueReceivedInternally(HeartRateSampleEvent event, Sensor.SourceType sourceType, Sensor.SourceCategory category) {
        RawHeartRateData data = event.getData();
        ProcessedSensorEvent<RawHeartRateData> processed = new ProcessedSensorEvent<>(sourceType, category, data, 3, true);
        // Every sample overwrites the session's battery status, including the -1 that the shown
        // sensors pass.
        CurrentSessionModel.getInstance().heartRateBatteryStatus = data.getBatteryStatus();
        EventBus.getDefault().post(processed);
        // Observers of the controller (HeartRateManager's dispatcher) get the value too.
        set(processed);
        // Example: a 72 bpm sample returns its timestamp, while a -1 reading returns -1, so it is
        // published but does not count as a received value.
        return data.getHeartRate() >= 0 ? data.getTimestamp() : -1;
    }
}
