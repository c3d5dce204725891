/*
 * Empty abstract base that binds heart-rate parsers to ParsablePacket, with the type parameter
 * bounded to Payload subclasses.
 */
package com.dradatro.android.btle.heartrate.parser.base;

import com.dradatro.android.btle.protocol.ParsablePacket;
import com.dradatro.android.btle.protocol.Payload;

public abstract class BaseHeartRateParser<T extends Payload> extends ParsablePacket<T> {

}
