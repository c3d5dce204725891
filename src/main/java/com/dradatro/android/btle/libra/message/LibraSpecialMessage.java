/*
 * Turns an E0 special command packet into a counter payload, broadcast under "specialCallback".
 */
package com.dradatro.android.btle.libra.message;

import com.dradatro.android.btle.libra.data.LibraCounterData;
import com.dradatro.android.btle.libra.message.base.LibraMessageBase;
import com.dradatro.android.btle.message.Payload;

/**
 * Special command packets (E0): the byte after the kind is a counter.
 */
public class LibraSpecialMessage extends LibraMessageBase {

    @Override
    public Payload parse(byte[] packet) {
        int counter = uint8(packet, 1);
        // uint8 gives -1 for a null or one-byte packet, so no counter exists and parse returns
        // null.
        if (counter < 0) {
            return null;
        }
        LibraCounterData data = new LibraCounterData();
        data.setCounter(counter);
        return data;
    }

    @Override
    public String getAction() {
        return "specialCallback";
    }
}
