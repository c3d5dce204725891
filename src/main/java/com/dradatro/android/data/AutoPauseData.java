/*
 * A cloneable sensor sample holding an auto-pause flag and the speed that goes with it. The
 * no-argument constructor leaves both fields at false and 0 and sets nothing on the SensorData
 * side.
 */
package com.dradatro.android.data;

import com.dradatro.android.sensor.Sensor;

/**
 * An auto-pause sample: whether the user stands still, judged from the speed it carries.
 */
public class AutoPauseData extends SensorData {

    private boolean autoPause;
    private float speed;

    public AutoPauseData() {
    }

    public AutoPauseData(Sensor.SourceType sourceType, long timestamp, long sensorTimestamp, boolean autoPause, float speed) {
        super(timestamp, sensorTimestamp, sourceType);
        this.autoPause = autoPause;
        this.speed = speed;
    }

    @Override
    public AutoPauseData clone() {
        try {
            // super.clone gives a shallow copy; both fields here are primitives, so the copy's
            // values are independent of the original's.
            return (AutoPauseData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isAutoPause() {
        return autoPause;
    }

    public void setAutoPause(boolean autoPause) {
        this.autoPause = autoPause;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
