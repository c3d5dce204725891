/*
 * Frames an outgoing message. toBytes writes the type byte and the payload, then puts a 2-byte
 * length in front of them. The stream is built with littleEndian false, so the length goes out low
 * byte first. Subclasses supply getMessageType and writePayload.
 */
package com.dradatro.android.btle.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class PacketMessage<T extends Payload> extends BaseMessage {

    private short typeOverride = -1;
    protected T payload = null;
    /**
     * Taken from the runtime class, so each subclass reports its own name.
     */
    protected final String className = this.getClass().getSimpleName();

    protected abstract void writePayload(T payload, ByteOrderDataOutputStream dataOutputStream) throws Exception;

    /**
     * When typeOverride is anything other than -1, it is written in place of the length.
     */
    protected void writeLength(short length, ByteOrderDataOutputStream dataOutputStream) throws IOException {
        if (typeOverride != -1) {
            dataOutputStream.writeOrderedShort(typeOverride);
        } else {
            dataOutputStream.writeOrderedShort(length);
        }
    }

    public byte[] toBytes() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteOrderDataOutputStream outputStream = new ByteOrderDataOutputStream(baos, false);

        outputStream.writeByte(this.getMessageType());
        writePayload(payload, outputStream);
        // Example: type 18 with an empty payload gives message [12], length 1, and the final bytes
        // 01 00 12.
        byte[] message = baos.toByteArray();
        // The reset is needed so that the buffer ends up holding the length first and then the
        // message; without it the message bytes would appear twice.
        baos.reset();
        // The short cast keeps only the low 16 bits, so lengths up to 65535 are framed as they
        // are.
        writeLength((short) message.length, outputStream);
        outputStream.write(message);

        return baos.toByteArray();
    }

    /**
     * The bytes to send as toBytes frames them; a message that cannot be written throws an
     * IllegalStateException.
     */
    public byte[] getRawBytes() {
        try {
            return toBytes();
        } catch (Exception e) {
            throw new IllegalStateException("cannot write " + className, e);
        }
    }

    /** The message type as an unsigned number, which answers repeat as their command byte. */
    public int getCommand() {
        return getMessageType() & 0xFF;
    }

    @Override
    public String toString() {
        return className + ": " + getTimestamp();
    }

    public abstract byte getMessageType();
}
