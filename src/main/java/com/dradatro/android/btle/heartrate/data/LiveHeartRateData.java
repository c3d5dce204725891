/*
 * Holds one live heart-rate value as a Payload; LiveHeartRateParser fills it, and heartRate stays
 * 0 until set and is -1 when a 16-bit reading was cut short.
 */
package com.dradatro.android.btle.heartrate.data;

import com.dradatro.android.btle.message.Payload;

public class LiveHeartRateData extends Payload {

    private int heartRate = 0;

    public LiveHeartRateData() {
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "LiveHeartRateData{" +
                "heartRate=" + heartRate +
                '}';
    }
}
