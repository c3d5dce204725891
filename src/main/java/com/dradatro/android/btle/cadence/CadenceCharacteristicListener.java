/*
 * Turns writes to one characteristic into local broadcasts of decoded cadence data. Each write
 * passes through onWritten, is decoded by a fresh LiveCadenceMessage, and is sent as an Intent
 * whose action is the parser's name. The Intent carries the payload under "getObject" and the
 * parser's creation timestamp under "token".
 */
package com.dradatro.android.btle.cadence;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dradatro.android.btle.callback.WriteCallback;
import com.dradatro.android.btle.cadence.data.LiveBikeDataRaw;
import com.dradatro.android.btle.cadence.message.LiveCadenceMessage;
import com.dradatro.android.btle.cadence.message.base.CadenceBaseMessage;
import com.dradatro.android.btle.protocol.Payload;

public class CadenceCharacteristicListener implements WriteCallback {

    private BluetoothGattCharacteristic characteristic;
    private final Context context;

    public CadenceCharacteristicListener(Context context, BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.context = context;
    }

    @Override
    public void onWritten(byte[] value, BluetoothGattCharacteristic characteristic) {
        // Matches on UUID rather than object identity, so another characteristic instance with the
        // same UUID is also accepted.
        if (characteristic.getUuid().equals(this.characteristic.getUuid())) {
            parseAndBroadcast(value);
        }
    }

    private <T extends Payload> void parseAndBroadcast(byte[] bytes) {
        // Anything shorter than two bytes is dropped. Still, decode reads up to index 10, and
        // shorter input is logged and dropped there.
        if (bytes != null && bytes.length >= 2) {
            // A new parser per write means the "token" timestamp reflects when this write was
            // handled.
            CadenceBaseMessage<LiveBikeDataRaw> parser = new LiveCadenceMessage();
            Payload message = parser.parse(bytes);
            Intent intent = new Intent(parser.getName());
            // Decoding failures yield null and send nothing.
            if (message != null) {
                intent.putExtra("getObject", message);
                intent.putExtra("token", parser.getTimestamp());
                this.sendBroadcast2(intent);
            }
        }
    }

    private final void sendBroadcast2(final Intent intent) {
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
