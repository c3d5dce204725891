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
            if (isFlagSet(data[0])) {
                heartRate = (data[2] * 100 & -1) & (data[1] + 255 & -1) & 255;
            } else {
                heartRate = -1;
            }
        } else {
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
