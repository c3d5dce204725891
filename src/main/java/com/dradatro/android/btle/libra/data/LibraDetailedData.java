/*
 * Payload for a summarised weighing session: sample count, start and end times, rate, sum,
 * extremes, mean, variance, deviation, and an hour and minute. It only stores values; it has
 * setters alone and checks or derives nothing, so averageWeight need not equal weightSum divided
 * by sampleCount.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.protocol.Payload;

public class LibraDetailedData extends Payload {
    private int    sampleCount;
    /**
     * This class fixes no unit for the time fields.
     */
    private long    startTime;
    private long    endTime;
    private float   weightSum;
    private int     sampleRate;
    private float   minWeight;
    private float   maxWeight;
    private float   averageWeight;
    private float   variance;
    private float   deviation;
    /**
     * hour and minute are kept apart from startTime and endTime, and no setter keeps them in step.
     */
    private int     hour;
    private int     minute;

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setWeightSum(float weightSum) {
        this.weightSum = weightSum;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setMinWeight(float minWeight) {
        this.minWeight = minWeight;
    }

    public void setMaxWeight(float maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void setAverageWeight(float averageWeight) {
        this.averageWeight = averageWeight;
    }

    public void setVariance(float variance) {
        this.variance = variance;
    }

    public void setDeviation(float deviation) {
        this.deviation = deviation;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
