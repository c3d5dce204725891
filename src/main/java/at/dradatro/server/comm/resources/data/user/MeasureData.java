/*
 * Holds one measurement record: weight, fat ratio, heart rate, measurement type, feeling id,
 * notes, temperature, measurement duration and a GpsCoordinate location. Every field is a nullable
 * wrapper or object with no default, so a record can carry any subset, for example a heart rate
 * with no weight. The inner HeartRateMeasurementType class holds the int constants 1 to 5, which
 * can be compared with measurementType; the setter itself accepts any Integer. toString prints
 * every field, including nulls.
 */
package at.dradatro.server.comm.resources.data.user;

import com.dradatro.android.data.GpsCoordinate;

/**
 * Measure Data (heart rate)
 */
public class MeasureData {

    /**
     * ==================================================
     * WEIGHT
     * ==================================================
     */
    private Float weight;

    /**
     * Nullable Float; no range is enforced here.
     */
    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * ==================================================
     * FAT RATIO
     * ==================================================
     */
    private Float fatRatio;

    public Float getFatRatio() {
        return fatRatio;
    }

    public void setFatRatio(Float fatRatio) {
        this.fatRatio = fatRatio;
    }

    /**
     * ==================================================
     * HEART RATE
     * ==================================================
     */
    private Integer heartRate;

    /**
     * Null when no heart rate was set; unboxing a null into an int throws.
     */
    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * ==================================================
     * MEASUREMENT TYPE
     * ==================================================
     */
    private Integer measurementType;

    /**
     * Check for null first, then compare with the HeartRateMeasurementType constants; for example,
     * a value of 2 equals REST.
     */
    public Integer getMeasurementType() {
        return measurementType;
    }

    public void setMeasurementType(Integer measurementType) {
        this.measurementType = measurementType;
    }

    /**
     * ==================================================
     * FEELING ID
     * ==================================================
     */
    private Integer feelingId;

    /**
     * Nullable; the id value is not checked here.
     */
    public Integer getFeelingId() {
        return feelingId;
    }

    public void setFeelingId(Integer feelingId) {
        this.feelingId = feelingId;
    }

    /**
     * ==================================================
     * NOTES
     * ==================================================
     */
    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * ==================================================
     * TEMPERATURE
     * ==================================================
     */
    private Float temperature;

    /**
     * Nullable Float stored as given, with no unit fixed by this class.
     */
    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    /**
     * ==================================================
     * MEASUREMENT DURATION
     * ==================================================
     */
    private Integer measurementDuration;

    /**
     * Nullable Integer duration; no unit is fixed by this class.
     */
    public Integer getMeasurementDuration() {
        return measurementDuration;
    }

    public void setMeasurementDuration(Integer measurementDuration) {
        this.measurementDuration = measurementDuration;
    }

    /**
     * ==================================================
     * LOCATION
     * ==================================================
     */
    private GpsCoordinate location;

    /**
     * Stored by reference, so changes to the GpsCoordinate object after setLocation also show
     * here.
     */
    public GpsCoordinate getLocation() {
        return location;
    }

    public void setLocation(GpsCoordinate location) {
        this.location = location;
    }

    /**
     * Lists the fields in declaration order, prints notes as raw text and prints location through
     * GpsCoordinate.toString.
     */
    @Override
    public String toString() {
        return "MeasureData [weight=" + weight + ", fatRatio=" + fatRatio + ", heartRate=" + heartRate
                + ", measurementType=" + measurementType + ", feelingId=" + feelingId + ", notes=" + notes
                + ", temperature=" + temperature + ", measurementDuration=" + measurementDuration + ", location="
                + location + "]";
    }

    /**
     * Although this is a non-static inner class, its members are static final int compile-time
     * constants. Code can therefore read them as MeasureData.HeartRateMeasurementType.REST without
     * any instance. The values 1 to 5 are distinct, so each matches exactly one case.
     */
    public class HeartRateMeasurementType {
        public static final int CUSTOM = 1;
        public static final int REST = 2;
        public static final int BEFORE_SPORT = 3;
        public static final int AFTER_SPORT = 4;
        /**
         * MAX is the highest value at 5; a new type needs an int not already used above.
         */
        public static final int MAX = 5;
    }
}
