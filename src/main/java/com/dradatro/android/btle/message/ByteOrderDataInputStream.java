/*
 * DataInputStream that can read 16-bit values in either byte order.
 */
package com.dradatro.android.btle.message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteOrderDataInputStream extends DataInputStream {

    private boolean littleEndian = true;

    public ByteOrderDataInputStream(final InputStream in, final boolean isLittleEndian) {
        super(in);
        this.littleEndian = isLittleEndian;
    }

    /**
     * readShort reads the high byte first. The value is returned unchanged when littleEndian is
     * true and byte-swapped when false, so bytes 12 34 give 0x1234 or 0x3412.
     */
    public short readOrderedShort() throws IOException {
        final short s = readShort();
        return littleEndian ? s : (short) (((s & 255) << 8) | ((s >> 8) & 0xff));
    }
}
