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

    /**
     * On a short array the exception is logged and the fields set so far are kept, the rest left
     * at zero.
     */
    public LiveBikeDataRaw parseRaw(byte[] data) {
        LiveBikeDataRaw msg = new LiveBikeDataRaw();

        try {
            // little-endian unsigned fields following the first byte
            msg.setCrankRevolutionCount((data[7] & 0xff) + 256 * (data[8] & 0xff));
            msg.setLastCrankEventTime((data[9] & 0xff) + 256 * (data[10] & 0xff));
            // Four little-endian bytes, e.g. 01 00 00 80 gives 0x80000001, which overflows int and
            // turns negative.
            msg.setWheelRevolutionCount((data[4] & 0xff) * 256 * 256 * 256 + 256 * 256 * (data[3] & 0xff) + 256 * (data[2] & 0xff) + (data[1] & 0xff));
            msg.setLastWheelEventTime((data[5] & 0xff) + 256 * (data[6] & 0xff));
        } catch (Exception e) {
            Log.e("LiveCadenceMsg", "onCharacteristicChanged", e);
        }
        return msg;
    }

    @Override
    public byte getMessageType() {
        return 18;
    }
}
