package com.dradatro.android.btle.libra.message;

import com.dradatro.android.btle.libra.data.LibraBodyCompositionData;
import com.dradatro.android.btle.libra.message.base.LibraMessageBase;
import com.dradatro.android.btle.message.Payload;

/**
 * Data packets (F7 'X'): a sequence number, the weight in tenths of a kilogram and the measured
 * impedance in ohms (16 bits each, big-endian).
 */
public class LibraDataMessage extends LibraMessageBase {

    @Override
    public Payload parse(byte[] packet) {
        int weight = uint16(packet, 3);
        if (weight < 0) {
            return null;
        }
        LibraBodyCompositionData data = new LibraBodyCompositionData();
        data.setSequence(uint8(packet, 2));
        data.setWeight(weight / 10f);
        int impedance = uint16(packet, 5);
        if (impedance >= 0) {
            data.setImpedance(impedance);
        }
        data.setTimestamp(System.currentTimeMillis());
        return data;
    }

    @Override
    public String getAction() {
        return "dataCallback";
    }
}
