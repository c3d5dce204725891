/*
 * Decodes the flag byte at index 7 into a LibraWeightData and returns null for packets shorter
 * than eight bytes.
 */
package com.dradatro.android.btle.libra;

import com.dradatro.android.btle.libra.data.LibraWeightData;

public class LibraDataParser {

    public LibraWeightData parse(byte[] data) {
        LibraWeightData weightData = new LibraWeightData();

        if(data.length < 8) return null;

        byte bitData = data[7];
        boolean bit0Set = (bitData & 1) != 0;
        boolean bit1Set = (bitData & 2) != 0;
        boolean bit2Set = (bitData & 4) != 0;
        // Bits 3–5 give a mode of 0–7. For 0x2D (45), bits 0 and 2 are set and the mode is (45 &
        // 56) >> 3 = 5.
        int mode = (bitData & 56) >> 3;

        weightData.setBit2Set(bit2Set);
        weightData.setBit0Set(bit0Set);
        weightData.setBit1Set(bit1Set);
        weightData.setMode(mode);

        return weightData;
    }
}
