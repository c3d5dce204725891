package com.dradatro.android.btle.wearable.message;

import com.dradatro.android.btle.message.ByteOrderDataOutputStream;
import com.dradatro.android.btle.message.GenericPacketMessage;
import com.dradatro.android.btle.message.Payload;

/**
 * Ends the connection to the wearable: the queue disconnects when it reaches this message and
 * sends nothing.
 */
public class OrbitDestroyMessage extends GenericPacketMessage<Payload> {

    public OrbitDestroyMessage() {
        setName("destroyConnection");
    }

    @Override
    protected void writePayload(Payload payload, ByteOrderDataOutputStream dataOutputStream) {
    }

    @Override
    public byte getMessageType() {
        return 0;
    }
}
