/*
 * Totals climb and descent from a stream of altitude samples, using hysteresis so that jitter
 * below a threshold is not counted. A three-state machine (start, gain, loss) keeps the direction
 * of travel. Reversing that direction needs a move of at least the threshold, measured from the
 * last accepted altitude. addElevation filters each sample and restarts the baseline on the first
 * sample, on a change of sensor source, or on a large jump after a long gap, then hands the sample
 * to the handler for the current state. getElevation reports the climb total and getAccuracy the
 * descent total.
 */
package com.dradatro.android.util;

import android.util.Log;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.sensor.Sensor;

public class StatefulElevationCalculator implements ElevationSource {
    /**
     * Baseline that changes are measured from; -32768 marks that no baseline exists yet.
     */
    private float lastElevation;
    private Sensor.SourceType lastSourceType;
    /**
     * Timestamp of the most recent valid sample from the current source, used by the jump check.
     */
    private long lastTimestamp;
    private float loss;
    private ElevationState state;
    /**
     * Smallest change that starts a direction from the start state or reverses the current one.
     */
    private final float threshold;
    private float gain = 0.0f;
    private enum ElevationState {
        RTStatefulElevationCalculatorStateStart,
        RTStatefulElevationCalculatorStateGain,
        RTStatefulElevationCalculatorStateLoss
    }

    /**
     * reset() sets the sentinel baseline and start state, so the first valid sample only becomes
     * the baseline.
     */
    public StatefulElevationCalculator(float f) {
        this.threshold = f;
        reset();
    }

    @Override
    public float getElevation() {
        return this.gain;
    }

    /**
     * Returns the accumulated descent, not any measure of accuracy.
     */
    @Override
    public float getAccuracy() {
        return this.loss;
    }

    /**
     * With a positive threshold, the final branch is never reached, because an equal altitude
     * gives a change of 0.
     */
    private void handleStart(float altitude, float change) {
        if (change >= this.threshold) {
            if (altitude > this.lastElevation) {
                this.state = ElevationState.RTStatefulElevationCalculatorStateGain;
                this.gain += change;
                this.lastElevation = altitude;
            } else if (altitude < this.lastElevation) {
                this.state = ElevationState.RTStatefulElevationCalculatorStateLoss;
                this.loss += change;
                this.lastElevation = altitude;
            } else {
                Log.d("dradatro", "(StatefulElevationCalculatorStateStart) should not come here!!!");
            }
        }
    }

    /**
     * A dip smaller than the threshold is ignored and the baseline stays at the peak. With
     * threshold 3 and baseline 100, a sample of 98 is dropped, then 97 switches to loss and adds
     * 3.
     */
    private void handleGain(float altitude, float change) {
        if (altitude < this.lastElevation) {
            if (change >= this.threshold) {
                this.state = ElevationState.RTStatefulElevationCalculatorStateLoss;
                this.loss += change;
                this.lastElevation = altitude;
                return;
            }
            return;
        }
        // An equal or higher sample extends the climb and moves the baseline up; an equal one adds
        // 0.
        this.gain += change;
        this.lastElevation = altitude;
    }

    /**
     * Mirror of handleGain: a rise smaller than the threshold is ignored and the baseline stays at
     * the low point, while further drops add to the loss.
     */
    private void handleLoss(float altitude, float change) {
        if (altitude > this.lastElevation) {
            if (change >= this.threshold) {
                this.state = ElevationState.RTStatefulElevationCalculatorStateGain;
                this.gain += change;
                this.lastElevation = altitude;
                return;
            }
            return;
        }
        this.loss += change;
        this.lastElevation = altitude;
    }

    @Override
    public void addElevation(AltitudeData altitudeData) {
        Log.d("elevationTest", "elevationCalculator: " + altitudeData.getAltitude());
        float altitude = altitudeData.getAltitude();
        // An invalid sample is dropped entirely, without touching the baseline, source or
        // timestamp.
        if (!isValid(altitude)) {
            return;
        }
        if (!isValid(this.lastElevation)) {
            this.lastElevation = altitude;
            this.lastSourceType = altitudeData.getSourceType();
            this.lastTimestamp = altitudeData.getSensorTimestamp();
        } else if (!this.lastSourceType.equals(altitudeData.getSourceType())) {
            this.state = ElevationState.RTStatefulElevationCalculatorStateStart;
            this.lastElevation = altitude;
            this.lastSourceType = altitudeData.getSourceType();
            this.lastTimestamp = altitudeData.getSensorTimestamp();
        } else {
            float abs = Math.abs(altitude - this.lastElevation);
            // A jump above 40 is counted only when it arrives within 60000 timestamp units of the
            // previous sample. For example, 200 followed by 250 exactly 60000 later becomes the
            // new baseline with nothing added, while the same jump 30000 later goes to the
            // handler.
            if (abs > 40.0f && this.lastTimestamp + 60000 <= altitudeData.getSensorTimestamp()) {
                this.lastElevation = altitude;
                this.lastTimestamp = altitudeData.getSensorTimestamp();
                this.state = ElevationState.RTStatefulElevationCalculatorStateStart;
                return;
            }
            // The timestamp moves on even when the handler ignores the sample, so the gap above is
            // measured from the last sample, not from the last baseline.
            this.lastTimestamp = altitudeData.getSensorTimestamp();
            switch (this.state) {
                case RTStatefulElevationCalculatorStateStart:
                    handleStart(altitude, abs);
                    break;
                case RTStatefulElevationCalculatorStateGain:
                    handleGain(altitude, abs);
                    break;
                case RTStatefulElevationCalculatorStateLoss:
                    handleLoss(altitude, abs);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void reset() {
        this.state = ElevationState.RTStatefulElevationCalculatorStateStart;
        this.lastElevation = -32768.0f;
        this.lastSourceType = Sensor.SourceType.NOT_SET;
        this.lastTimestamp = -1L;
        this.gain = 0.0f;
        this.loss = 0.0f;
    }

    /**
     * Overwrites both totals and leaves the baseline and state alone, so later samples add onto
     * the values given.
     */
    @Override
    public void setElevationRange(float gain, float loss) {
        this.gain = gain;
        this.loss = loss;
    }

    /**
     * Only the exact sentinel is rejected; NaN and every other value count as valid.
     */
    public boolean isValid(float altitude) {
        return altitude != -32768.0f;
    }
}
