package com.dradatro.android.sensor.speed;

import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Filter;

/**
 * Blends a distance-over-time speed with the sample's reported speed, weighting by how fast the
 * computed speed is.
 */
public class AutoPauseHybridSpeedFilter implements Filter<AutoPauseData> {

    private static final String TAG = "hybridSpeedFilter";

    private AutoPauseData lastSpeed;
    private float belowOnlyStSpeed = 10;
    private float aboveOnlyGpsSpeed = 20;

    public AutoPauseHybridSpeedFilter() {

    }

    public AutoPauseHybridSpeedFilter(float belowOnlyStSpeed, float aboveOnlyGpsSpeed) {
        this.belowOnlyStSpeed = belowOnlyStSpeed;
        this.aboveOnlyGpsSpeed = aboveOnlyGpsSpeed;
    }

    @Override
    public AutoPauseData applyFilter(AutoPauseData data) {
        if (data == null) {
            return null;
        }

        //first value
        if (lastSpeed == null) {
            lastSpeed = data;
            // The first sample has no earlier timestamp to divide by, so it passes through
            // unchanged and becomes the reference.
            return data.clone();
        }

        //value to average between: GPS and steps
        //steps speed
        float speed = (data.getDistance() / ((data.getSensorTimestamp() - lastSpeed.getSensorTimestamp()) / 1000f)) * 3.6f;
        if (Float.isNaN(speed)) {
            speed = 0;
        }

        LoggerFacade.debug(TAG, "calculated speed (km/h): " + speed + "\t timestamp: " + data.getSensorTimestamp());

        float[] weights = getWeights(speed);
        float weightedSpeed = speed * weights[0] + data.getSpeed() * weights[1];

        //a weighted sum of 0 may come with zero weights, so skip the division to avoid NaN
        if (weightedSpeed == 0) {
            data.setSpeed(0);
            lastSpeed = data;
            return data.clone();
        }

        weightedSpeed = weightedSpeed / (weights[0] + weights[1]);

        data.setSpeed(weightedSpeed);
        // The returned clone is separate from the stored reference, so callers changing it do not
        // affect lastSpeed.
        AutoPauseData clone = data.clone();
        lastSpeed = data;
        return clone;
    }

    @Override
    public void configureFilter(int option) {

    }

    @Override
    public void resetFilter(boolean fullReset, boolean isGpsReset) {
        lastSpeed = null;
    }

    /**
     * Returns {computed weight, reported weight}; both zero for non-positive speed, otherwise they
     * sum to 1.
     */
    private float[] getWeights(float speed) {
        float[] weights = {0, 0};

        //if speed is 0 return so filter would return 0 instead of NaN
        if (speed <= 0) {
            return weights;
        }

        // Prioritise step speed when getting slower than N km/h
        if (speed < belowOnlyStSpeed) {
            weights[0] = 1;
        }
        // Prioritise GPS speed when getting faster than N km/h
        else if (speed > aboveOnlyGpsSpeed) {
            weights[1] = 1;
        } else {
            //calculate weights
            float windowLength = aboveOnlyGpsSpeed - belowOnlyStSpeed;

            if (windowLength == 0) {
                weights[0] = 0.5f;
                weights[1] = 0.5f;
            } else {
                // Linear blend across the window, for example with 10 and 20, a speed of 15 gives
                // 0.5 and 0.5, and 12 gives 0.2 reported and 0.8 computed.
                weights[1] = (speed - belowOnlyStSpeed) / windowLength;
                weights[0] = 1 - weights[1];
            }
        }

        return weights;
    }
}
