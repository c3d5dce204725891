/*
 * Serializable cadence reading that LiveCadenceMessage.decode fills through the setters and that
 * travels as the "getObject" extra of the broadcast.
 */
package com.dradatro.android.btle.cadence.data;

import com.dradatro.android.btle.protocol.Payload;

public class LiveBikeDataRaw extends Payload {

    /**
     * Unsigned 16-bit value from bytes 7 and 8, so 0 to 65535.
     */
    private int crankRevolutionCount;

    /**
     * Unsigned 16-bit value from bytes 9 and 10, so 0 to 65535.
     */
    private int lastCrankEventTime;

    /**
     * Built from four bytes (1 to 4) in an int, so a top byte of 0x80 or more overflows to a
     * negative value, e.g. 0x80 gives -2147483648.
     */
    private int wheelRevolutionCount;

    /**
     * Unsigned 16-bit value from bytes 5 and 6.
     */
    private int lastWheelEventTime;

    public int getCrankRevolutionCount() {
        return crankRevolutionCount;
    }

    public void setCrankRevolutionCount(int crankRevolutionCount) {
        this.crankRevolutionCount = crankRevolutionCount;
    }

    public int getLastCrankEventTime() {
        return lastCrankEventTime;
    }

    public void setLastCrankEventTime(int lastCrankEventTime) {
        this.lastCrankEventTime = lastCrankEventTime;
    }

    public int getWheelRevolutionCount() {
        return wheelRevolutionCount;
    }

    public void setWheelRevolutionCount(int wheelRevolutionCount) {
        this.wheelRevolutionCount = wheelRevolutionCount;
    }

    public int getLastWheelEventTime() {
        return lastWheelEventTime;
    }

    public void setLastWheelEventTime(int lastWheelEventTime) {
        this.lastWheelEventTime = lastWheelEventTime;
    }

    @Override
    public String toString() {
        return "LiveBikeDataRaw{" +
                "crankRevolutionCount=" + crankRevolutionCount +
                ", lastCrankEventTime=" + lastCrankEventTime +
                ", wheelRevolutionCount=" + wheelRevolutionCount +
                ", lastWheelEventTime=" + lastWheelEventTime +
                '}';
    }

}
