package com.dradatro.android.common.util;

import com.dradatro.android.util.ByteUtils;

import java.io.IOException;

/**
 * Turns a trace received as Base64 text into the binary blob it is stored as (see
 * {@link ByteUtils#encode}).
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] base64Text) throws IOException {
        return ByteUtils.encode(base64Text);
    }
}
