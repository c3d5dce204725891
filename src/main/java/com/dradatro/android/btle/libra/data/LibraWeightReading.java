/*
 * Payload holding one weight value, which stays 0.0 until setWeight stores another.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.protocol.Payload;

public class LibraWeightReading extends Payload {
    private float weight = 0.0f;
    
    public void setWeight(float weight) {
        this.weight = weight;
    }
}
