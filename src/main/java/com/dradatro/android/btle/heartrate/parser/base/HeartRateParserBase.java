/*
 * Common generic base tying heart-rate parsers to ParsableMessage; it adds no members.
 */
package com.dradatro.android.btle.heartrate.parser.base;

import com.dradatro.android.btle.message.ParsableMessage;
import com.dradatro.android.btle.message.Payload;

public abstract class HeartRateParserBase<T extends Payload> extends ParsableMessage<T> {

}
