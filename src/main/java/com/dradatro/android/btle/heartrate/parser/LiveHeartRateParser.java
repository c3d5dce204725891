/*
 * Decodes a heart-rate byte array into a LiveHeartRateData: the flags byte at index 0 picks an
 * 8-bit or a 16-bit value, the constructor sets the callback name, and the message type is 17.
 */
package com.dradatro.android.btle.heartrate.parser;

import com.dradatro.android.btle.heartrate.data.LiveHeartRateData;
import com.dradatro.android.btle.heartrate.parser.base.HeartRateParserBase;

public class LiveHeartRateParser extends HeartRateParserBase<LiveHeartRateData> {

    public LiveHeartRateParser() {
        this.registerCallback();
    }

    private void registerCallback() {
        setCallbackName("liveHeartRateCallback");
    }

    @Override
    public LiveHeartRateData parse(byte[] data) {
        LiveHeartRateData payload = new LiveHeartRateData();
        int heartRate;
        if (isFlagSet(data[0])) {
            // Bit 0 of the flags: the value is a little-endian uint16.
            if (data.length >= 3) {
                // Example: bytes 01 2C 01 give 0x2C | 0x01 << 8 = 300; masking each byte with 255
                // keeps it unsigned.
                heartRate = (data[1] & 255) | (data[2] & 255) << 8;
            } else {
                // -1 marks a 16-bit value that arrived with fewer than three bytes.
                heartRate = -1;
            }
        } else {
            // The mask gives 0–255, so the byte -56 reads as 200.
            heartRate = data[1] & 255;
        }
        payload.setHeartRate(heartRate);
        return payload;
    }

    private boolean isFlagSet(byte valueFormat) {
        return (valueFormat & 1L) != 0;
    }

    @Override
    public byte getMessageType() {
        return 17;
    }
}
