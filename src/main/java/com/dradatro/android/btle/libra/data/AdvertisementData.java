package com.dradatro.android.btle.libra.data;

/**
 * What a scale tells in its advertisement: the status flags of its manufacturer data. Bit 2 set
 * means the scale is not yet assigned to a user.
 */
public class AdvertisementData extends LibraMeasurement {

    private boolean bit0Set;
    private boolean bit1Set;
    private boolean bit2Set;
    private int status;

    public boolean isBit0Set() {
        return bit0Set;
    }

    public boolean isBit1Set() {
        return bit1Set;
    }

    public boolean isBit2Set() {
        return bit2Set;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status & 0xFF;
        this.bit0Set = (status & 0x01) != 0;
        this.bit1Set = (status & 0x02) != 0;
        this.bit2Set = (status & 0x04) != 0;
    }

    @Override
    public String toString() {
        return "AdvertisementData [status=" + Integer.toHexString(status) + "]";
    }
}
