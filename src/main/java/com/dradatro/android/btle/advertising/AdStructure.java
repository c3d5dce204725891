/*
 * Holds one advertising structure as given: a length, a type code and its data bytes, with getters
 * for type and data.
 */
package com.dradatro.android.btle.advertising;

public class AdStructure {
    private int length;
    private int type;
    private byte[] data;

    public AdStructure(int length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
