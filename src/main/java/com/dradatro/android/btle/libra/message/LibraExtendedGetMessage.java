package com.dradatro.android.btle.libra.message;

import com.dradatro.android.btle.libra.message.request.LibraGetMessage;
import com.dradatro.android.btle.message.Payload;

/**
 * A request whose answer may also come as a special command packet (E0).
 */
public abstract class LibraExtendedGetMessage<T extends Payload> extends LibraGetMessage<T> {
}
