/*
 * Decodes a cadence notification into a LiveBikeDataRaw. The first byte holds flags. Bit 0x01
 * means a 4-byte wheel count and a 2-byte wheel time follow. Bit 0x02 means a 2-byte crank count
 * and a 2-byte crank time follow after those. The constructor names the parser
 * "liveCadenceCallback", which becomes the broadcast action.
 */
package com.dradatro.android.btle.cadence.parser;

import android.util.Log;

import com.dradatro.android.btle.cadence.model.LiveBikeDataRaw;
import com.dradatro.android.btle.cadence.parser.base.CadenceParserBase;
import com.dradatro.android.btle.message.Payload;

public class CadenceMessageParser extends CadenceParserBase {

    public CadenceMessageParser() {
        initialize();
    }

    @Override
    public Payload parse(byte[] data) {
        return parseRaw(data);
    }

    private void initialize() {
        setName("liveCadenceCallback");
    }

    public LiveBikeDataRaw parseRaw(byte[] data) {
        LiveBikeDataRaw msg = new LiveBikeDataRaw();

        try {
            // little-endian unsigned fields following the first byte
            int flags = data[0] & 0xff;
            int offset = 1;
            if ((flags & 0x01) != 0) {
                // Example: bytes 10 00 00 00 give a wheel count of 16. A top byte of 0x80 or more
                // overflows int and gives a negative count.
                msg.setWheelRevolutionCount((data[offset + 3] & 0xff) * 256 * 256 * 256 + 256 * 256 * (data[offset + 2] & 0xff) + 256 * (data[offset + 1] & 0xff) + (data[offset] & 0xff));
                msg.setLastWheelEventTime((data[offset + 4] & 0xff) + 256 * (data[offset + 5] & 0xff));
                offset += 6;
            }
            if ((flags & 0x02) != 0) {
                msg.setCrankRevolutionCount((data[offset] & 0xff) + 256 * (data[offset + 1] & 0xff));
                msg.setLastCrankEventTime((data[offset + 2] & 0xff) + 256 * (data[offset + 3] & 0xff));
            }
        } catch (Exception e) {
            // A packet shorter than its flags promise ends up here. The partly filled object is
            // still returned, so the result is never null.
            Log.e("LiveCadenceMsg", "onCharacteristicChanged", e);
        }
        return msg;
    }

    @Override
    public byte getMessageType() {
        return 18;
    }
}
