/*
 * Decodes a live cadence notification into LiveBikeDataRaw. The constructor sets the name
 * "liveCadenceCallback", which the listener uses as the broadcast action, and parse simply
 * delegates to decode. Byte 0 is never read; fields come from fixed offsets 1 to 10.
 */
package com.dradatro.android.btle.cadence.message;

import android.util.Log;

import com.dradatro.android.btle.cadence.data.LiveBikeDataRaw;
import com.dradatro.android.btle.cadence.message.base.CadenceBaseMessage;
import com.dradatro.android.btle.protocol.Payload;

public class LiveCadenceMessage extends CadenceBaseMessage {

    public LiveCadenceMessage() {
        initName();
    }

    private void initName() {
        this.setName("liveCadenceCallback");
    }

    @Override
    public byte getType() {
        // Type byte that Packet.toBytes writes ahead of the payload.
        return 0x12;
    }

    @Override
    public Payload parse(byte[] bytes) {
        return decode(bytes);
    }

    public LiveBikeDataRaw decode(byte[] value) {
        LiveBikeDataRaw rawData = new LiveBikeDataRaw();
        try {
            // little-endian unsigned fields
            rawData.setCrankRevolutionCount((value[7] & 0xff) + (value[8] & 0xff) * 256);
            rawData.setLastCrankEventTime((value[9] & 0xff) + (value[10] & 0xff) * 256);
            // Example: bytes 1 to 4 of 0x10 0x00 0x00 0x00 give 16; 0x00 0x01 0x00 0x00 gives 256.
            rawData.setWheelRevolutionCount((value[4] & 0xff) * 256 * 256 * 256 + (value[3] & 0xff) * 256 * 256 + (value[2] & 0xff) * 256 + (value[1] & 0xff));
            rawData.setLastWheelEventTime((value[5] & 0xff) + (value[6] & 0xff) * 256);
        } catch (final Exception e) {
            Log.e("LiveCadenceMsg", "onCharacteristicChanged", e);
            return null;
        }
        return rawData;
    }
}
