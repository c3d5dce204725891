/*
 * Holds the flags LibraDataParser reads from byte 7: bits 0–2 as booleans and bits 3–5 as a mode
 * of 0–7. Only bit 2 has a getter.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.message.Payload;

public class LibraWeightData extends Payload {


    boolean bit2Set = false;
    boolean bit0Set = false;
    boolean bit1Set = false;
    int mode = 0;

    public boolean isBit2Set() {
        return bit2Set;
    }

    public void setBit2Set(boolean bit2Set) {
        this.bit2Set = bit2Set;
    }

    public void setBit0Set(boolean bit0Set) {
        this.bit0Set = bit0Set;
    }

    public void setBit1Set(boolean bit1Set) {
        this.bit1Set = bit1Set;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
