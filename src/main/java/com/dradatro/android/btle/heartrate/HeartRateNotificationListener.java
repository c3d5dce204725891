/*
 * Handles GATT notifications and keeps only those from the characteristic given at construction,
 * matched by UUID. It decodes each one with a new LiveHeartRateParser and sends the result as a
 * local broadcast. The action is the parser's name, and HeartRateBroadcastReceiver passes on only
 * "liveHeartRateCallback", so the two must match. The payload goes under "getObject" and the
 * parser's creation time under "token".
 */
package com.dradatro.android.btle.heartrate;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dradatro.android.btle.gatt.GattCharacteristicListener;
import com.dradatro.android.btle.heartrate.data.LiveHeartRateData;
import com.dradatro.android.btle.heartrate.parser.LiveHeartRateParser;
import com.dradatro.android.btle.heartrate.parser.base.HeartRateParserBase;
import com.dradatro.android.btle.message.Payload;

/**
 * Parses heart rate characteristic notifications and broadcasts them locally.
 */
public class HeartRateNotificationListener implements GattCharacteristicListener {

    private BluetoothGattCharacteristic characteristic;
    private final Context context;

    public HeartRateNotificationListener(Context context, BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.context = context;
    }

    @Override
    public void onCharacteristicChanged(byte[] data, BluetoothGattCharacteristic charac) {
        if (charac.getUuid().equals(characteristic.getUuid())) {
            parseAndBroadcast(data);
        }
    }

    /**
     * Null or 1-byte packets are dropped. A new parser per packet gives each broadcast its own
     * token timestamp, taken when the parser is built.
     */
    private <T extends Payload> void parseAndBroadcast(byte data[]) {

        if (data == null) {
            return;
        }

        if (data.length < 2) {
            return;
        }

        final HeartRateParserBase<LiveHeartRateData> parser = new LiveHeartRateParser();

        Payload payload = parser.parse(data);
        Intent i = new Intent(parser.getName());

        // A null parse result sends no broadcast at all.
        if (payload != null) {
            i.putExtra("getObject", payload);
            i.putExtra("token", parser.getTimestamp());
            sendBroadcast(i);
        }
    }

    private final void sendBroadcast(final Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
