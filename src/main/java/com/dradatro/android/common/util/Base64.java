package com.dradatro.android.common.util;

/**
 * Base64 encoding of binary data (standard alphabet, padded, no line breaks).
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
