package com.dradatro.android.btle.libra.parser;

import com.dradatro.android.btle.libra.data.LibraWeightReading;
import com.dradatro.android.btle.libra.parser.base.BaseLibraParser;
import com.dradatro.android.btle.protocol.Payload;

/**
 * Weight packets (F7 'Y' live or 'S' logged, echo byte, packet number, then the weight in tenths
 * of a kilogram, 16 bits big-endian). One parser follows one weighing from its first packet on.
 */
public class WeightPacketParser extends BaseLibraParser {

    @Override
    public Payload parse(byte[] packet) {
        int weight = uint16(packet, 4);
        if (weight < 0) {
            return null;
        }
        LibraWeightReading reading = new LibraWeightReading();
        reading.setWeight(weight / 10f);
        return reading;
    }

    @Override
    public String getCallbackAction() {
        return "liveWeightCallback";
    }
}
