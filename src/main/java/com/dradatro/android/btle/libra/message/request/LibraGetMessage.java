package com.dradatro.android.btle.libra.message.request;

import com.dradatro.android.btle.message.ParsableMessage;
import com.dradatro.android.btle.message.Payload;

/**
 * A request to the scale that is answered: the command byte and its arguments are written as they
 * are. An answer spread over several packets carries the sub packet id in its second byte.
 */
public abstract class LibraGetMessage<T extends Payload> extends ParsableMessage<T> {

    /** Null when the answer comes in one packet. */
    public Integer getSubPacketId() {
        return null;
    }

    /** The bytes after the command byte. */
    protected byte[] getArguments() {
        return new byte[0];
    }

    @Override
    public byte[] getRawBytes() {
        byte[] arguments = getArguments();
        byte[] raw = new byte[arguments.length + 1];
        raw[0] = getMessageType();
        System.arraycopy(arguments, 0, raw, 1, arguments.length);
        return raw;
    }
}
