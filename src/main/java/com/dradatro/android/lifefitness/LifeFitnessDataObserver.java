/*
 * Turns each stream sample from the fitness console into a LifeFitnessData record and hands it to
 * the subclass through onDataReceived. Each record is stamped with the source type the subclass
 * supplies. A null sample is logged and dropped. Both timestamps come from one clock reading, so
 * they are equal.
 */
package com.dradatro.android.lifefitness;

import com.lf.api.model.StreamData;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.LifeFitnessData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;

public abstract class LifeFitnessDataObserver extends LifeFitnessDefaultListener {

    @Override
    public void onStreamReceived(StreamData streamData) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "EquipmentObserver::onStreamReceived: " + streamData);

        if (streamData == null)
            return;

        // A single reading keeps the sensor timestamp and the record timestamp identical.
        long now = System.currentTimeMillis();
        LifeFitnessData lifeFitnessData = new LifeFitnessData();
        // Scaled up by ten: an accumulated distance of 1.5 becomes 15.0.
        lifeFitnessData.setDistance((float) streamData.getAccumulatedDistance() * 10);
        lifeFitnessData.setSensorTimestamp(now);
        lifeFitnessData.setSourceType(getSourceType());
        lifeFitnessData.setTimestamp(now);
        lifeFitnessData.setHeartRate((int)Math.round(streamData.getCurrentHeartRate()));
        // Scaled down by ten after the float cast: a speed of 123 becomes 12.3.
        lifeFitnessData.setSpeed((float) streamData.getCurrentSpeed() / 10);
        // Seconds to milliseconds, truncated toward zero: 2.5 s gives 2500, 0.0009 s gives 0.
        lifeFitnessData.setDuration((int)(streamData.getElapsedSeconds() * 1000.0));
        // The cast truncates: 10.9 calories give 10.
        lifeFitnessData.setCalories((int) streamData.getAccumulatedCalories());
        // Divided by 100 and rounded half up: 250 becomes 3, 249 becomes 2.
        lifeFitnessData.setElevationGained((int)Math.round(streamData.getAccumulatedClimbedDistance() / 100.0));

        onDataReceived(lifeFitnessData);

        LoggerFacade.warning(LIFE_FITNESS_TAG, "EquipmentObserver::lifeFitnessData -> send: " + lifeFitnessData);
    }

    abstract public Sensor.SourceType getSourceType();

    abstract public void onDataReceived(LifeFitnessData lifeFitnessData);

    @Override
    public void onError(Exception error) {
        LegacyLogger.error(LIFE_FITNESS_TAG, "EquipmentObserver::onError: " + error.getMessage(), error);
    }

    @Override
    public void onConnected() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "EquipmentObserver::onConnected");
    }
}
