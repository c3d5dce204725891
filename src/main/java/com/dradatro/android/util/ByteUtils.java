package com.dradatro.android.util;

import java.io.IOException;

/**
 * Base64 codec of binary traces (standard alphabet). The web service carries a trace as Base64
 * text; the app stores it as the binary blob the trace decoders read.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * The Base64 text of binary data (padded, no line breaks).
     */
    public static String encodeToString(byte[] data, int offset, int length) {
        return android.util.Base64.encodeToString(data, offset, length, android.util.Base64.NO_WRAP);
    }

    /**
     * The binary blob of a trace received as Base64 text (given as its bytes), in the form it is
     * stored in.
     *
     * @throws IOException when the text is not Base64
     */
    public static byte[] encode(byte[] base64Text) throws IOException {
        try {
            return android.util.Base64.decode(base64Text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not a Base64 trace", e);
        }
    }
}
