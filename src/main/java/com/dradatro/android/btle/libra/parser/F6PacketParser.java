package com.dradatro.android.btle.libra.parser;

import com.dradatro.android.btle.libra.data.LibraStatus;
import com.dradatro.android.btle.libra.parser.base.BaseLibraParser;
import com.dradatro.android.btle.protocol.Payload;

/**
 * Status packets (F6): the status code and its progress in percent, kept as a fraction.
 */
public class F6PacketParser extends BaseLibraParser {

    @Override
    public Payload parse(byte[] packet) {
        LibraStatus status = new LibraStatus();
        status.setCode(uint8(packet, 1));
        int ratio = uint8(packet, 2);
        status.setRatio(ratio < 0 ? 0f : ratio / 100f);
        return status;
    }

    @Override
    public String getCallbackAction() {
        return "statusCallback";
    }
}
