/*
 * Computes an MD5 hex digest of a file by reading it fully into memory with readFileBytes and
 * hashing those bytes; any failure is printed and reported as an empty string.
 */
package com.dradatro.android.content.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class FileChecksum {
    /**
     * A missing file and any exception both give the empty string, so callers cannot tell the two
     * apart.
     */
    public static String computeMd5(final String filepath) {
        String result = "";
        try {
            final File f = new File(filepath);
            if (f.exists()) {
                final MessageDigest md = MessageDigest.getInstance("MD5");
                final byte[] b = readFileBytes(f);
                // Hashes exactly the bytes readFileBytes filled, whose buffer was also sized from
                // the file length.
                final int length = (int) f.length();
                md.update(b, 0, length);

                final byte[] digest = md.digest();
                final StringBuilder sb = new StringBuilder();
                for (byte aDigest : digest) {
                    // Masking with 0xff turns a negative byte into 0..255 and the loop pads to two
                    // digits, e.g. 0x0A gives a, padded to 0a, and -1 gives ff.
                    String hex = Integer.toHexString(0xff & aDigest);
                    while (hex.length() < 2) {
                        hex = "0" + hex;
                    }
                    sb.append(hex);
                }
                result = sb.toString();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] readFileBytes(final File file) throws IOException {
        final InputStream fis = new FileInputStream(file);
        // The buffer is sized from the file length cast to int, so the whole file is held in
        // memory at once.
        final byte[] buffer = new byte[(int) file.length()];

        int offset = 0;
        int numRead = 0;

        try {
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream reports -1.
            while ((offset < buffer.length) && ((numRead = fis.read(buffer, offset, buffer.length - offset)) >= 0)) {
                offset += numRead;
            }
        } catch (final IOException e) {
            try {
                fis.close();
            } catch (final Exception ignored) {
                // really nothing to do here
            }
            throw e;
        }

        // Stopping early means the stream ended before the expected length; the stream is closed
        // and an IOException is thrown instead of returning a partly filled buffer.
        if (offset < buffer.length) {
            try {
                fis.close();
            } catch (final Exception e) {
                // really nothing to do here
            }
            throw new IOException("Could not completely read file " + file.getName());
        }

        fis.close();
        return buffer;
    }
}
