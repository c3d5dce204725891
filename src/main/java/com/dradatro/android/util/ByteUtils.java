package com.dradatro.android.util;

/**
 * Base64 codec of binary trace data (standard alphabet, padded, no line breaks).
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static String encodeToString(byte[] data, int offset, int length) {
        return android.util.Base64.encodeToString(data, offset, length, android.util.Base64.NO_WRAP);
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
