/*
 * Carries one body-composition reading (weight, impedance, fat, muscle, water, bone, calories, age
 * and height) together with a sequence number and two timestamps. Every field starts at Java's
 * default of 0 and can only be written through a setter; no getters are declared, so nothing in
 * the class reads the values back.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.message.Payload;

public class LibraBodyCompositionData extends Payload {

    private int sequence;
    /**
     * Timestamps are kept as longs, separate from the int sequence.
     */
    private long timestamp;
    private long lastTimestamp;

    private float weight;
    /**
     * Impedance is an int, while the other body measures are floats.
     */
    private int impedance;
    private float fat;
    private float muscle;
    private float water;
    private float bone;
    private float calories;
    private int age;
    private int height;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
