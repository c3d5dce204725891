package com.dradatro.android.data;

import com.dradatro.android.sensor.Sensor;

/**
 * An altitude sample: the (filtered) altitude, the uncorrected value the sensor reported, the
 * correction between them, and the session's elevation gain and loss at that moment.
 */
public class AltitudeData extends SensorData {

    private float altitude;
    private float altitudeDelta;
    private float uncorrectedValue;
    private float elevationGain;
    private float elevationLoss;

    public AltitudeData() {
        super(0, 0, Sensor.SourceType.ALTITUDE_GPS);
    }

    public AltitudeData(long timestamp, long sensorTimestamp, float altitude, float uncorrectedValue) {
        this(timestamp, sensorTimestamp, altitude, 0f, uncorrectedValue, Sensor.SourceType.ALTITUDE_GPS);
    }

    public AltitudeData(long timestamp, long sensorTimestamp, float altitude, float altitudeDelta, float uncorrectedValue,
            Sensor.SourceType sourceType) {
        super(timestamp, sensorTimestamp, sourceType);
        this.altitude = altitude;
        this.altitudeDelta = altitudeDelta;
        this.uncorrectedValue = uncorrectedValue;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getAltitudeDelta() {
        return altitudeDelta;
    }

    public void setAltitudeDelta(float altitudeDelta) {
        this.altitudeDelta = altitudeDelta;
    }

    public float getUncorrectedValue() {
        return uncorrectedValue;
    }

    public void setUncorrectedValue(float uncorrectedValue) {
        this.uncorrectedValue = uncorrectedValue;
    }

    public float getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public float getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(float elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    /**
     * The source id as stored in the database.
     */
    public int getSourceTypeInt() {
        return getSourceType() == null ? Sensor.SourceType.NOT_SET.getId() : getSourceType().getId();
    }

    /**
     * Sets the source from its stored id. Ids repeat across categories, so only the altitude
     * sources are looked at; an unknown id leaves the source unset.
     */
    public void setSourceType(short sourceTypeId) {
        Sensor.SourceType[] altitudeTypes = {Sensor.SourceType.ALTITUDE_GPS, Sensor.SourceType.ALTITUDE_ONLINE,
                Sensor.SourceType.ALTITUDE_CANYON20};
        for (Sensor.SourceType type : altitudeTypes) {
            if (type.getId() == sourceTypeId) {
                setSourceType(type);
                return;
            }
        }
        setSourceType(Sensor.SourceType.NOT_SET);
    }
}
