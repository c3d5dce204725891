/*
 * DataInputStream that can read 16-bit shorts as little-endian by byte-swapping the big-endian
 * readShort result.
 */
package com.dradatro.android.btle.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EndianDataInputStream extends DataInputStream {
    private boolean bigEndian = true;

    public EndianDataInputStream(InputStream in, boolean bigEndian) {
        super(in);
        this.bigEndian = bigEndian;
    }

    public short readEndianShort() throws IOException {
        short temp = readShort();
        // Example: bytes 0x34 0x12 read as 0x3412, swapped to 0x1234; the mask drops sign
        // extension from the shift.
        return this.bigEndian ? temp : (short) ((temp >> 8 & 255) | ((temp & 255) << 8));
    }
}
