/*
 * Generic base that ties cadence parsers to ParsableMessage without adding members.
 */
package com.dradatro.android.btle.cadence.parser.base;

import com.dradatro.android.btle.message.ParsableMessage;
import com.dradatro.android.btle.message.Payload;

public abstract class CadenceParserBase<T extends Payload> extends ParsableMessage<T> {
}
