/*
 * Controller for the STEP category. Each step event is reposted as a ProcessedSensorEvent that
 * carries the same StepData, and the sample's timestamp is returned to the base class.
 */
package com.dradatro.android.sensor.steps;

import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands each step sample on to the event bus as a processed STEP event.
 */
public class StepController extends SensorController<SensorEvent<StepData>, ProcessedSensorEvent, StepData> {

    public StepController() {
        super(Sensor.SourceCategory.STEP, ProcessedSensorEvent.class);
        // The step sensor is the only source of its category.
        setNewSource(Sensor.SourceType.STEP_SENSOR, 0);
    }

    @Override
    public List<Sensor.SourceType> getSourceOrder() {
        // Built fresh on each call, holding STEP_SENSOR as its one entry.
        List<Sensor.SourceType> sourceOrder = new ArrayList<>();
        sourceOrder.add(Sensor.SourceType.STEP_SENSOR);
        return sourceOrder;
    }

    @Override
    protected long onSensorValueReceivedInternally(SensorEvent<StepData> event, Sensor.SourceType sourceType, Sensor.SourceCategory category) {
        StepData data = event.getSensorData();
        EventBus.getDefault().post(new ProcessedSensorEvent<>(sourceType, category, data, 3, true));
        // Returns the sample's own timestamp, not the time the controller handled it.
        return data.getTimestamp();
    }
}
