package com.dradatro.android.btle.wearable.message.request;

import com.dradatro.android.btle.message.GenericPacketMessage;
import com.dradatro.android.btle.message.Payload;

/**
 * A setting for the wearable, sent framed (length, type, payload); the wearable acknowledges it.
 */
public abstract class OrbitSetMessage<T extends Payload> extends GenericPacketMessage<T> {

    protected OrbitSetMessage(T payload) {
        this.payload = payload;
    }
}
