package com.dradatro.android.btle.libra.parser;

import com.dradatro.android.btle.libra.data.LibraSimpleStatus;
import com.dradatro.android.btle.libra.parser.base.BaseLibraParser;
import com.dradatro.android.btle.protocol.Payload;

/**
 * Special command packets (E0): the byte after the kind is a level.
 */
public class E0PacketParser extends BaseLibraParser {

    @Override
    public Payload parse(byte[] packet) {
        LibraSimpleStatus status = new LibraSimpleStatus();
        status.setLevel(uint8(packet, 1));
        return status;
    }

    @Override
    public String getCallbackAction() {
        return "specialCallback";
    }
}
