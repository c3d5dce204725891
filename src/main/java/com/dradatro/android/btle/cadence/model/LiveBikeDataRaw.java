/*
 * Serializable holder for one decoded cadence notification, filled by CadenceMessageParser and
 * sent as the "getObject" extra. Values are kept as read from the packet, without scaling: the
 * wheel count comes from 4 bytes and the other three values from 2 bytes each. A field whose flag
 * bit was not set in the packet keeps its default 0, so a real zero looks the same as an absent
 * value.
 */
package com.dradatro.android.btle.cadence.model;

import com.dradatro.android.btle.message.Payload;

public class LiveBikeDataRaw extends Payload {
    private int crankRevolutionCount;
    /**
     * Event times are raw 16-bit counter values in the range 0..65535.
     */
    private int lastCrankEventTime;
    private int wheelRevolutionCount;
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
