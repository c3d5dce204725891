package com.dradatro.android.btle.wearable.message.request;

import com.dradatro.android.btle.message.ParsableMessage;
import com.dradatro.android.btle.message.Payload;

/**
 * A request to the wearable: sent framed (length, type), answered with a framed packet that the
 * message parses.
 */
public abstract class OrbitGetMessage<T extends Payload> extends ParsableMessage<T> {
}
