/*
 * Holds one weight value with a measurement type; the type starts at -1 and the weight at 0 until
 * set.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.message.Payload;

public class LibraWeightMeasurement extends Payload {

    private int measurementType = -1;
    private float weight = 0;

    public void setMeasurementType(int measurementType) {
        this.measurementType = measurementType;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
