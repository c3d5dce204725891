package com.dradatro.android.btle.libra.message.request;

import com.dradatro.android.btle.message.ByteOrderDataOutputStream;
import com.dradatro.android.btle.message.GenericPacketMessage;
import com.dradatro.android.btle.message.Payload;

/**
 * A setting sent to the scale without an answer: the command byte and its arguments as they are.
 */
public abstract class LibraSetMessage<T extends Payload> extends GenericPacketMessage<T> {

    /** The bytes after the command byte. */
    protected abstract byte[] getArguments();

    @Override
    protected void writePayload(T payload, ByteOrderDataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.write(getArguments());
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
