package com.dradatro.android.btle.protocol;

/**
 * Abstract Packet class that adds nothing to {@link Packet}.
 *
 * @param <T> the payload type
 */
public abstract class SimplePacket<T extends Payload> extends Packet<T> {

}
