package com.dradatro.android.btle.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * base class for packets
 *
 * @param <T> the payload type
 */
public abstract class Packet<T extends Payload> extends Message2 {

    /**
     * A value of -1 means the length prefix is computed from the encoded bytes; any other value is
     * written in its place.
     */
    private short fixedLength = -1;
    protected T payload = null;
    /**
     * Computed once per instance so that toString does not need to reflect again.
     */
    protected final String typeName = getClass().getSimpleName();

    protected void writeLength(final short length, final EndianDataOutputStream out) throws IOException {
        if (fixedLength == -1) {
            out.writeEndianShort(length);
        } else {
            out.writeEndianShort(this.fixedLength);
        }
    }

    /**
     * @return the type of this packet
     */
    public abstract byte getType();

    /**
     * returns the byte[] of this packet for further processing
     *
     * @return byte[] representation of the message
     *
     * @throws Exception exception
     */
    public byte[] toBytes() throws Exception {
        // The body is built first and then prefixed with its length, so it has to be buffered
        // before the length is known.
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Little-endian, so the length prefix goes out low byte first.
        final EndianDataOutputStream dataOutputStream = new EndianDataOutputStream(byteArrayOutputStream, false);

        // write type
        dataOutputStream.writeByte(getType());

        // write content now
        writePayload(payload, dataOutputStream);

        // take type and content
        final byte[] messageBytes = byteArrayOutputStream.toByteArray();

        // reset for new content
        byteArrayOutputStream.reset();

        // write length
        writeLength((short) messageBytes.length, dataOutputStream);

        // write type and content after the length
        dataOutputStream.write(messageBytes);

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * appends the payload of this packet to the given {@link com.dradatro.android.btle.protocol.EndianDataOutputStream} instance.
     *
     * @param payload the payload object
     * @param out     the {@link com.dradatro.android.btle.protocol.EndianDataOutputStream} to modify
     *
     * @throws Exception exception
     */
    protected abstract void writePayload(T payload, EndianDataOutputStream out) throws Exception;

    @Override
    public String toString() {
        return typeName + ": " + getTimestamp();
    }
}
