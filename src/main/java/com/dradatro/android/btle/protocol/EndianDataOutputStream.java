/*
 * DataOutputStream that writes shorts little-endian when bigEndian is false; Packet.toBytes
 * creates it that way for the length field.
 */
package com.dradatro.android.btle.protocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EndianDataOutputStream extends DataOutputStream {
    private boolean bigEndian = true;

    public EndianDataOutputStream(final OutputStream out, final boolean bigEndian) {
        super(out);
        this.bigEndian = bigEndian;
    }

    public void writeEndianShort(final short value) throws IOException {
        if (this.bigEndian) {
            writeShort(value);
        } else {
            // Example: 0x1234 becomes 0x3412, so writeShort emits 0x34 then 0x12; masking after
            // the shift drops sign-extension bits.
            final short endian_swapped_value = (short) (((value & 255) << 8) | (value >> 8 & 255));
            writeShort(endian_swapped_value);
        }
    }
}
