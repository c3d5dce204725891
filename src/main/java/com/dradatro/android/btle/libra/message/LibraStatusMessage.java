package com.dradatro.android.btle.libra.message;

import com.dradatro.android.btle.libra.data.LibraFloatValueData;
import com.dradatro.android.btle.libra.message.base.LibraMessageBase;
import com.dradatro.android.btle.message.Payload;

/**
 * Status packets (F6): the status code and its progress in percent; the value is the progress as
 * a fraction.
 */
public class LibraStatusMessage extends LibraMessageBase {

    @Override
    public Payload parse(byte[] packet) {
        int ratio = uint8(packet, 2);
        LibraFloatValueData data = new LibraFloatValueData();
        data.setValue(ratio < 0 ? 0f : ratio / 100f);
        return data;
    }

    @Override
    public String getAction() {
        return "statusCallback";
    }
}
