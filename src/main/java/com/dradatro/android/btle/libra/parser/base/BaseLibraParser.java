package com.dradatro.android.btle.libra.parser.base;

import com.dradatro.android.btle.protocol.Payload;

/**
 * One kind of packet the scale notifies, as LibraGattHandler reads them (0xF7 with 'Y'/'S' weight
 * or 'X' details, 0xF6 status, 0xE0 special). A parsed payload is broadcast under the callback
 * action with the parser's token.
 */
public abstract class BaseLibraParser {

    private final long token = System.nanoTime();

    /** The payload of the packet, or null when it holds none. */
    public abstract Payload parse(byte[] packet);

    public abstract String getCallbackAction();

    public final long getToken() {
        return token;
    }

    /** Big-endian unsigned 16 bits at the offset, or -1 past the end. */
    protected static int uint16(byte[] packet, int offset) {
        if (packet == null || packet.length < offset + 2) {
            return -1;
        }
        return (packet[offset] & 0xFF) << 8 | (packet[offset + 1] & 0xFF);
    }

    protected static int uint8(byte[] packet, int offset) {
        return packet == null || packet.length <= offset ? -1 : packet[offset] & 0xFF;
    }
}
