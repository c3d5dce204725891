/*
 * Accumulates distance and keeps the latest speed sample from one sensor source, chosen by
 * sourceType, which reset sets to GPS speed. setSpeedData and collectDistance both ignore readings
 * tagged with any other source. Each speed sample captures the distance accumulated so far, so a
 * distance delta must be collected before the speed reading that should include it.
 */
package com.dradatro.android.session;

import com.dradatro.android.data.SpeedData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;

public class DistanceSpeedCollector {

    private Sensor.SourceType sourceType;
    private SpeedData speedData;
    private float distance;

    public DistanceSpeedCollector() {
        reset();
    }

    public void reset() {
        sourceType = Sensor.SourceType.SPEED_GPS;
        speedData = new SpeedData();
        distance = 0;
    }

    /**
     * Builds a fresh sample rather than updating the old one, so getSpeedData callers keep the
     * sample they already read.
     */
    public void setSpeedData(Sensor.SourceType sensorSourceType, long currentTimestamp, long systemTimestamp, float speed) {
        if (sensorSourceType == sourceType) {
            this.speedData = new SpeedData(systemTimestamp, currentTimestamp, speed, this.distance, sensorSourceType);
            LoggerFacade.warning("DistanceSpeedCollector", "setSpeedData, distance = " + distance);
            LoggerFacade.warning("DistanceSpeedCollector", "setSpeedData, timestamp: " + systemTimestamp);
        }
    }

    public SpeedData getSpeedData() {
        return speedData;
    }

    public Sensor.SourceType getSourceType() {
        return sourceType;
    }

    /**
     * Changing the source clears neither the accumulated distance nor the last sample; reset or
     * setDistance do that.
     */
    public void setSourceType(Sensor.SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Deltas add as floats, so a negative delta lowers the total.
     */
    public void collectDistance(Sensor.SourceType sensorSourceType, float distanceDelta) {
        if (sensorSourceType == sourceType) {
            this.distance += distanceDelta;

            LoggerFacade.warning("DistanceSpeedCollector", "collectDistance, distanceDelta = " + distanceDelta);
            LoggerFacade.warning("DistanceSpeedCollector", "collectDistance, timestamp: " + System.currentTimeMillis());
        }
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
