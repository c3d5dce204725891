package com.dradatro.android.btle.libra.parser;

import com.dradatro.android.btle.libra.data.LibraDetailedData;
import com.dradatro.android.btle.libra.parser.base.BaseLibraParser;
import com.dradatro.android.btle.protocol.Payload;

/**
 * Detail packets (F7 'X'): sample count, smallest, largest and average weight (tenths of a
 * kilogram, 16 bits big-endian each), then hour and minute of the weighing.
 */
public class F758PacketParser extends BaseLibraParser {

    @Override
    public Payload parse(byte[] packet) {
        int sampleCount = uint16(packet, 2);
        int average = uint16(packet, 8);
        if (sampleCount < 0 || average < 0) {
            return null;
        }
        LibraDetailedData data = new LibraDetailedData();
        data.setSampleCount(sampleCount);
        data.setMinWeight(uint16(packet, 4) / 10f);
        data.setMaxWeight(uint16(packet, 6) / 10f);
        data.setAverageWeight(average / 10f);
        data.setWeightSum(average / 10f * sampleCount);
        if (packet.length >= 12) {
            data.setHour(uint8(packet, 10));
            data.setMinute(uint8(packet, 11));
        }
        return data;
    }

    @Override
    public String getCallbackAction() {
        return "detailedDataCallback";
    }
}
