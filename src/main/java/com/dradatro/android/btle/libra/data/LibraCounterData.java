/*
 * Wraps a single integer counter as a Payload; it starts at 0 and has only a setter.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.message.Payload;

public class LibraCounterData extends Payload {

    private int counter;

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
