package com.dradatro.android.btle.protocol;

/**
 * Abstract Packet class that is parsed from received data. Writing its payload does nothing.
 *
 * @param <T> the payload type
 */
public abstract class ParsablePacket<T extends Payload> extends Packet<T> {

    /**
     * Left empty on purpose, so toBytes on a parsed packet emits only the length and type byte.
     */
    @Override
    protected void writePayload(final T payload, final EndianDataOutputStream out) throws Exception {
    }

    /**
     * parses the given data array into a payload object.
     *
     * @param data the data to parse
     *
     * @return the parsed payload
     */
    public abstract T parse(byte[] data);
}
