/*
 * Holds one combined speed-and-cadence reading: speed, crank rpm, cumulative revolutions, sensor
 * flags and an extra distance, tagged as a cadence source. Several getters are aliases that return
 * the same fields under other names. clone builds a fresh instance through the constructor instead
 * of copying the object field by field.
 */
package com.dradatro.android.sensor.cadence.data;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

public class CombinedBikeData extends SensorData
{
    private float speed;
    private int rpm;
    private int totalRevolutions;
    private int sensorFlags;
    private float extraDistance;

    /**
     * Passes extraDistance into the copy's extraDistance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Building through the constructor takes the timestamp from getTimestamp; the sensor info
        // is copied afterwards because the constructor does not set it.
        CombinedBikeData data = new CombinedBikeData(super.getTimestamp(), speed, rpm, totalRevolutions, sensorFlags,
                extraDistance);
        data.setSensorInfo(super.getSensorInfo());
        return data;
    }

    public CombinedBikeData(long timestampMs, float speed, int rpm, int totalRevolutions, int sensorFlags,
            float extraDistance)
    {
        // The same timestamp fills both of the first two superclass arguments.
        super(timestampMs, timestampMs, Sensor.SourceType.CADENCE);
        this.speed = speed;
        this.rpm = rpm;
        this.totalRevolutions = totalRevolutions;
        this.sensorFlags = sensorFlags;
        this.extraDistance = extraDistance;
    }

    @Override
    public String toString()
    {
        // The distance shown is the superclass distance, not extraDistance.
        return "BikeData: " + this.speed + " km/h  | " + this.rpm + " rpm  | " + this.totalRevolutions + "  |  " + sensorFlags  +"  |  distance: " + super.getDistance();
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final int getRpm() {
        return this.rpm;
    }

    public final int getTotalRevolutions() {
        return this.totalRevolutions;
    }

    public final float getExtraDistance() {
        return this.extraDistance;
    }

    /**
     * getCadence returns rpm, getDistanceDelta returns extraDistance and getTotalCrankRevoultions
     * returns totalRevolutions, so each pair always agrees.
     */
    public final int getCadence() {
        return this.rpm;
    }

    public final float getDistanceDelta() {
        return this.extraDistance;
    }

    public final int getTotalCrankRevoultions() {
        return this.totalRevolutions;
    }
}
