package com.dradatro.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte and stream helpers: Base64 text of binary data, and whole streams read as text.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Base64 text (no line breaks) of the data; "" for none.
     */
    public static String encodeToString(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        return ByteUtils.encodeToString(data, 0, data.length);
    }

    /**
     * The stored binary blob of a trace received as Base64 text (given as its bytes); an empty
     * blob for none. Text that is not Base64 throws, so the caller can leave the trace out.
     */
    public static byte[] encodeBytes(byte[] base64Text) throws IOException {
        if (base64Text == null || base64Text.length == 0) {
            return new byte[0];
        }
        return ByteUtils.encode(base64Text);
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readStreamAsString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
