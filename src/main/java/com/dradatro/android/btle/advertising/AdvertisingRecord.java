/*
 * Holds one parsed advertising record: its length byte (which counts the type byte), the type byte
 * and the data bytes. getData returns the stored array itself.
 */
package com.dradatro.android.btle.advertising;

@SuppressWarnings("UnusedDeclaration")
public class AdvertisingRecord {

    private int length;
    private int type;
    private byte[] data;

    public AdvertisingRecord(int length, int type, byte[] data) {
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
