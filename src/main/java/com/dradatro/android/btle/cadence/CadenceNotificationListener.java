/*
 * Handles GATT notifications and keeps only those from the characteristic given at construction,
 * matched by UUID. It decodes each one with a new CadenceMessageParser and sends the result as a
 * local broadcast. The action is the parser's name, "liveCadenceCallback", which is what
 * CadenceBroadcastReceiver filters on. The payload goes under "getObject" and the parser's
 * creation time under "token".
 */
package com.dradatro.android.btle.cadence;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dradatro.android.btle.cadence.model.LiveBikeDataRaw;
import com.dradatro.android.btle.cadence.parser.CadenceMessageParser;
import com.dradatro.android.btle.cadence.parser.base.CadenceParserBase;
import com.dradatro.android.btle.gatt.GattCharacteristicListener;
import com.dradatro.android.btle.message.Payload;

/**
 * Parses cadence characteristic notifications and broadcasts them locally.
 */
public class CadenceNotificationListener implements GattCharacteristicListener {

    private BluetoothGattCharacteristic characteristic;
    private final Context context;

    public CadenceNotificationListener(Context context, BluetoothGattCharacteristic characteristic) {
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
        CadenceParserBase<LiveBikeDataRaw> parser = new CadenceMessageParser();
        Payload payload = parser.parse(data);
        Intent i = new Intent(parser.getName());

        if (payload != null) {
            i.putExtra("getObject", payload);
            i.putExtra("token", parser.getTimestamp());
            sendBroadcast(i);
        }
    }

    private final void sendBroadcast(final Intent intent) {
        // LocalBroadcastManager delivers only to receivers inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
