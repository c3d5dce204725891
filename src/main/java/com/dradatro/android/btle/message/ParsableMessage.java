package com.dradatro.android.btle.message;

/**
 * Base for messages that turn received bytes into a payload rather than sending one.
 */
public abstract class ParsableMessage<T extends Payload> extends PacketMessage<T> {

    /**
     * @param packet the package to parse.
     * @return a compatible payload depending on current message.
     */
    public abstract T parse(byte[] packet);

    /** The payload of an answer to this message, or null while it is incomplete. */
    public T parsePayload(byte[] data) {
        return parse(data);
    }

    /**
     * The broadcast action a parsed payload is sent with, which is this message's name.
     */
    protected final void setCallbackName(String callbackName) {
        setName(callbackName);
    }

    /**
     * Parsed messages are never serialized, so writing the payload emits nothing.
     */
    @Override
    protected void writePayload(T payload, ByteOrderDataOutputStream dataOutputStream) throws Exception {
    }
}
