/*
 * Controller for the Life Fitness category with one source, HEARTRATE_LIFE_FITNESS, which is set
 * in the constructor and is the only entry in the source order. Each event is reposted as a
 * ProcessedSensorEvent with the same data, and that data's timestamp is returned to the base
 * class.
 */
package com.dradatro.android.sensor.lifeFitness.distance;

import com.dradatro.android.data.LifeFitnessData;
import com.dradatro.android.events.sensor.LifeFitnessEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands each Life Fitness reading on to the event bus as a processed LIFE_FITNESS event.
 */
public class LifeFitnessController extends SensorController<LifeFitnessEvent, ProcessedSensorEvent, LifeFitnessData> {

    public LifeFitnessController() {
        super(Sensor.SourceCategory.LIFE_FITNESS, ProcessedSensorEvent.class);
        // The only source is selected when the controller is built.
        setNewSource(Sensor.SourceType.HEARTRATE_LIFE_FITNESS, 0);
    }

    @Override
    public List<Sensor.SourceType> getSourceOrder() {
        List<Sensor.SourceType> sourceOrder = new ArrayList<>();
        sourceOrder.add(Sensor.SourceType.HEARTRATE_LIFE_FITNESS);
        return sourceOrder;
    }

    @Override
    protected long onSensorValueReceivedInternally(LifeFitnessEvent event, Sensor.SourceType sourceType, Sensor.SourceCategory category) {
        LifeFitnessData data = event.getSensorData();
        EventBus.getDefault().post(new ProcessedSensorEvent<>(sourceType, category, data, 3, true));
        // Returns the reading's own timestamp, not the time it was handled.
        return data.getTimestamp();
    }
}
