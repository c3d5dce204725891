/*
 * Generic abstract layer over PacketMessage that adds no members.
 */
package com.dradatro.android.btle.message;

public abstract class GenericPacketMessage<T extends Payload> extends PacketMessage<T> {

}
