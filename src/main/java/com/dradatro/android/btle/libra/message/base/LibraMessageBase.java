package com.dradatro.android.btle.libra.message.base;

import com.dradatro.android.btle.message.Payload;

/**
 * One kind of packet the scale notifies. Packets start with their kind: 0xF7 and a letter for the
 * vendor messages ('Y' live weight, 'S' logged weight, 'X' data), 0xF6 for status and 0xE0 for
 * special commands. A parsed payload is broadcast under the action with the token of the parser.
 */
public abstract class LibraMessageBase {

    private final long token = System.nanoTime();

    /** The payload of the packet, or null while a message spread over several packets is open. */
    public abstract Payload parse(byte[] packet);

    public abstract String getAction();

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
