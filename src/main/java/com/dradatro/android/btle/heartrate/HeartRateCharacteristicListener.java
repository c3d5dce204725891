/*
 * Turns writes to one characteristic into local broadcasts of decoded heart rate data. Writes
 * whose UUID matches the constructor's characteristic are decoded by a fresh LiveHeartRateParser.
 * A non-null result is sent as an Intent named after the parser, with the payload under
 * "getObject" and the parser's timestamp under "token".
 */
package com.dradatro.android.btle.heartrate;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dradatro.android.btle.callback.WriteCallback;
import com.dradatro.android.btle.heartrate.data.LiveHeartRateData;
import com.dradatro.android.btle.heartrate.parser.LiveHeartRateParser;
import com.dradatro.android.btle.heartrate.parser.base.HeartRateParserBase;
import com.dradatro.android.btle.message.Payload;

public class HeartRateCharacteristicListener implements WriteCallback {

    private BluetoothGattCharacteristic characteristic;
    private final Context context;

    public HeartRateCharacteristicListener(Context context, BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.context = context;
    }

    @Override
    public void onWritten(byte[] value, BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(this.characteristic.getUuid())) {
            parseAndBroadcast(value);
        }
    }

    private <T extends Payload> void parseAndBroadcast(byte[] bytes) {
        // Null input or input shorter than two bytes is dropped without parsing.
        if (bytes != null && bytes.length >= 2) {
            HeartRateParserBase<LiveHeartRateData> parser = new LiveHeartRateParser();
            Payload message = parser.parse(bytes);
            Intent intent = new Intent(parser.getName());
            // A null parse result sends no broadcast.
            if (message != null) {
                intent.putExtra("getObject", message);
                intent.putExtra("token", parser.getTimestamp());
                this.sendBroadcast3(intent);
            }
        }
    }

    private final void sendBroadcast3(final Intent intent) {
        // LocalBroadcastManager delivers only to receivers inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
