package com.dradatro.android.btle.libra.message;

import com.dradatro.android.btle.libra.data.LibraWeightMeasurement;
import com.dradatro.android.btle.libra.message.base.LibraMessageBase;
import com.dradatro.android.btle.message.Payload;

/**
 * Weight packets: F7, 'Y' (live) or 'S' (logged), a byte the acknowledgement echoes, the packet
 * number (1 starts a weighing), then the weight in tenths of a kilogram (16 bits, big-endian).
 * Measurement type 0 is a live reading, 1 a logged one.
 */
public class LibraMessageParser extends LibraMessageBase {

    public static final int TYPE_LIVE = 0;
    public static final int TYPE_LOG = 1;

    private LibraWeightMeasurement measurement;

    @Override
    public Payload parse(byte[] packet) {
        int weight = uint16(packet, 4);
        if (weight < 0) {
            return null;
        }
        if (measurement == null || uint8(packet, 3) == 1) {
            measurement = new LibraWeightMeasurement();
        }
        measurement.setMeasurementType(packet[1] == 'S' ? TYPE_LOG : TYPE_LIVE);
        measurement.setWeight(weight / 10f);
        return measurement;
    }

    @Override
    public String getAction() {
        return "liveWeightCallback";
    }
}
