package com.dradatro.android.btle.cadence.message.base;

import com.dradatro.android.btle.protocol.ParsablePacket;
import com.dradatro.android.btle.protocol.Payload;

/**
 * Base class for cadence messages parsed from characteristic data
 */
public abstract class CadenceBaseMessage<T extends Payload> extends ParsablePacket<T> {
}
