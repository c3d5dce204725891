package com.dradatro.android.sensor.lifeFitness.distance;

import android.content.Context;

import com.dradatro.android.data.LifeFitnessData;
import com.dradatro.android.events.sensor.LifeFitnessEvent;
import com.dradatro.android.lifefitness.LifeFitnessDataObserver;
import com.dradatro.android.sensor.Sensor;
import com.lf.api.EquipmentManager;

/**
 * Readings of a Life Fitness machine (distance, speed, heart rate ...), heard from the equipment
 * service while it runs; the service itself is bound by LifeFitnessManager.
 */
public class LifeFitnessSensor extends Sensor<LifeFitnessEvent> {

    private final Context context;

    private final LifeFitnessDataObserver observer = new LifeFitnessDataObserver() {
        @Override
        public SourceType getSourceType() {
            return SourceType.HEARTRATE_LIFE_FITNESS;
        }

        @Override
        public void onDataReceived(LifeFitnessData lifeFitnessData) {
            if (connected) {
                updateSensorStatus(SensorQuality.SourceQuality.EXCELLENT, 100.0f);
                set(new LifeFitnessEvent(SourceType.HEARTRATE_LIFE_FITNESS, lifeFitnessData));
            }
        }
    };

    public LifeFitnessSensor(Context context) {
        super(SourceCategory.LIFE_FITNESS, SourceType.HEARTRATE_LIFE_FITNESS, SensorConnectMoment.APPLICATION_START, LifeFitnessEvent.class);
        this.context = context.getApplicationContext();
    }

    @Override
    public void connect() {
        // Registered the way LifeFitnessManager registers its listener; with no equipment service
        // running there is nothing to listen to yet.
        if (EquipmentManager.getInstance() != null) {
            EquipmentManager.getInstance().addObserver(observer);
        }
        connected = true;
    }

    @Override
    public void disconnect() {
        if (EquipmentManager.getInstance() != null) {
            EquipmentManager.getInstance().removeObserver(observer);
        }
        connected = false;
    }
}
