/*
 * Wraps one float reading as a Payload; it starts at 0 and has only a setter.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.message.Payload;

public class LibraFloatValueData extends Payload {

    private float value = 0;

    public LibraFloatValueData() {
    }

    public void setValue(float value) {
        this.value = value;
    }
}
