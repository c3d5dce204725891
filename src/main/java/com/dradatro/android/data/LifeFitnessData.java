package com.dradatro.android.data;

/**
 * A sample streamed from a fitness machine console: its own distance, duration, speed, heart rate,
 * calories and elevation gained.
 */
public class LifeFitnessData extends SensorData {

    private float speed;
    private int heartRate;
    private int calories;
    private int elevationGained;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getElevationGained() {
        return elevationGained;
    }

    public void setElevationGained(int elevationGained) {
        this.elevationGained = elevationGained;
    }
}
