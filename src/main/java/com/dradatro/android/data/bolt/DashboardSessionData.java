/*
 * Mutable holder that the dashboard writes and reads one field at a time. Each setter stores its
 * argument unchanged, with no unit conversion, range check or derivation between related values,
 * so speed and pace, for example, agree only if whoever sets them keeps them in step. Primitive
 * fields start at zero, and the three boxed ones are also initialised to zero.
 */
package com.dradatro.android.data.bolt;

/**
 * The values the live session dashboard shows, copied from the session model on each update:
 * duration (ms), distance (m), elevation (m), speed (km/h), pace (min/km), heart rate, cadence,
 * gradient (%), rate of climb, dehydration (ml) and step frequency.
 */
public class DashboardSessionData {

    /**
     * A long rather than an int because int milliseconds would overflow after about 24.8 days.
     */
    private long duration;
    private float distance;
    private float elevation;
    /**
     * Gain and loss are kept apart from the current elevation and are not computed from it here.
     */
    private float elevationGain;
    private float elevationLoss;
    private int calories;
    private float speed;
    private float avgSpeed;
    private float pace;
    private float avgPace;
    private int heartrate;
    /**
     * Boxed, unlike the current heart rate; it starts at 0, but setAvgHeartrate and
     * setMaxHeartrate accept null, so their getters can then return null.
     */
    private Integer avgHeartrate = 0;
    private Integer maxHeartrate = 0;
    private float temperature;
    /**
     * Stored independently of speed; setSpeed does not raise it.
     */
    private float maxSpeed;
    private int dehydration;
    /**
     * An int, so the gradient has whole-number resolution only.
     */
    private int gradient;
    /**
     * Also boxed with a 0f start; callers unboxing getRateOfClimb must handle a null that
     * setRateOfClimb may have stored.
     */
    private Float rateOfClimb = 0f;
    private int cadence;
    private int avgCadence;
    private float stepFrequency;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * No check here: a negative or NaN distance is stored as passed.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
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

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public float getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public Integer getAvgHeartrate() {
        return avgHeartrate;
    }

    public void setAvgHeartrate(Integer avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public Integer getMaxHeartrate() {
        return maxHeartrate;
    }

    public void setMaxHeartrate(Integer maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getDehydration() {
        return dehydration;
    }

    public void setDehydration(int dehydration) {
        this.dehydration = dehydration;
    }

    public int getGradient() {
        return gradient;
    }

    public void setGradient(int gradient) {
        this.gradient = gradient;
    }

    public Float getRateOfClimb() {
        return rateOfClimb;
    }

    public void setRateOfClimb(Float rateOfClimb) {
        this.rateOfClimb = rateOfClimb;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getAvgCadence() {
        return avgCadence;
    }

    public void setAvgCadence(int avgCadence) {
        this.avgCadence = avgCadence;
    }

    public float getStepFrequency() {
        return stepFrequency;
    }

    public void setStepFrequency(float stepFrequency) {
        this.stepFrequency = stepFrequency;
    }
}
