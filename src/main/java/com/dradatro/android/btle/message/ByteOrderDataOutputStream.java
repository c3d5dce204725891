/*
 * DataOutputStream that can write 16-bit values in either byte order.
 */
package com.dradatro.android.btle.message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteOrderDataOutputStream extends DataOutputStream {

    private boolean littleEndian = true;

    public ByteOrderDataOutputStream(final OutputStream out, final boolean isLittleEndian) {
        super(out);
        this.littleEndian = isLittleEndian;
    }

    /**
     * writeShort emits the high byte first. With littleEndian false the value is swapped
     * beforehand, so 0x0012 goes out as 12 00; with true it goes out as 00 12.
     */
    public void writeOrderedShort(short s) throws IOException {
        writeShort(littleEndian ? s : (short) (((s & 255) << 8) | ((s >> 8) & 0xff)));
    }
}
