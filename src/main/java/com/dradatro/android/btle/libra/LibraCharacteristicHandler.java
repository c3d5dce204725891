/*
 * Turns notified values from one GATT characteristic into local broadcasts. onValueReceived drops
 * values from other characteristics, dispatchPacket picks a parser from the leading bytes, and a
 * non-null parse result goes out as an Intent named by the parser's action, with the payload and
 * token as extras. Live and log messages keep one LibraMessageParser in currentParser across
 * calls, and their packets whose byte 3 is 1 or 2 are answered through sendF1Command on the
 * connection.
 */
package com.dradatro.android.btle.libra;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradatro.android.btle.gatt.CharacteristicListener;
import com.dradatro.android.btle.gatt.GattConnectionManager;
import com.dradatro.android.btle.libra.message.LibraDataMessage;
import com.dradatro.android.btle.libra.message.LibraMessageParser;
import com.dradatro.android.btle.libra.message.LibraSpecialMessage;
import com.dradatro.android.btle.libra.message.LibraStatusMessage;
import com.dradatro.android.btle.libra.message.base.LibraMessageBase;
import com.dradatro.android.btle.message.Payload;

public class LibraCharacteristicHandler implements CharacteristicListener {

    private final Context context;
    private BluetoothGattCharacteristic characteristic;
    private GattConnectionManager connection;
    /**
     * Shared across packets of one live or log message; it is null until a packet with byte 3
     * equal to 1 arrives, and each such packet replaces it.
     */
    private LibraMessageParser currentParser;

    public LibraCharacteristicHandler(final Context context, GattConnectionManager connection, final BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.context = context;
        this.connection = connection;
    }


    @Override
    public void onValueReceived(byte[] value, BluetoothGattCharacteristic characteristic) {

        String uuid = characteristic.getUuid().toString();
        // Comparison is by UUID string, and a value from any other characteristic is ignored.
        if (uuid.equals(this.characteristic.getUuid().toString())) {
            dispatchPacket(value);
        }
    }

    private <T extends Payload> void dispatchPacket(byte[] packet) {
        if (packet == null) {
            return;
        }

        // A packet shorter than two bytes has no second byte to switch on, so it is dropped.
        if (packet.length < 2) {
            return;
        }

        LibraMessageBase parser = null;

        // Masking makes the byte unsigned so it can equal 247 (0xF7); the second byte then selects
        // the message kind.
        if ((((int) packet[0]) & 255) == 247) {  //vendor message

            switch (packet[1]) {
                case (byte) 0x59: //live message
                    // Until a start packet has been seen, currentParser is null, so parser stays
                    // null and nothing is broadcast.
                    if (packet[3] == 1) { //start packet
                        currentParser = new LibraMessageParser();
                    }
                    parser = currentParser;
                    if (packet[3] == 1 || packet[3] == 2) {
                        // Echoes bytes 1–3 back: for example, F7 59 05 02 leads to the write F7 F1
                        // 59 05 02.
                        sendF1Command(packet[1] & 255, packet[2] & 255, packet[3] & 255);
                    }
                    break;
                case 0x53: //log message
                    if (packet[3] == 1) { //start packet
                        currentParser = new LibraMessageParser();
                    }
                    parser = currentParser;
                    if (packet[3] == 1 || packet[3] == 2) {
                        sendF1Command(packet[1] & 255, packet[2] & 255, packet[3] & 255);
                    }
                    break;
                case 0x58: //data message
                    // Each data packet gets a fresh parser, with no state kept between calls.
                    parser = new LibraDataMessage();
                    break;
                default:
                    break;
            }
        } else {


            switch (packet[0]) {
                // The cast is needed because 0xF6 (246) is outside the byte range and the switch
                // compares signed byte values.
                case (byte) 0xF6: //status message
                    parser = new LibraStatusMessage();
                    break;

                case (byte) 0xE0: //special commands
                    parser = new LibraSpecialMessage();
                    break;

                default:
                    break;
            }
        }


        if (parser != null) {

            Payload payload = parser.parse(packet);
            Intent intent = new Intent(parser.getAction());

            // A null payload sends nothing. The extras use the same keys, getObject and token, as
            // the LibraFirmwareUpdater progress broadcast.
            if (payload != null) {
                intent.putExtra("getObject", payload);
                intent.putExtra("token", parser.getToken());
                broadcastIntent(intent);
            }
        }
    }

    private final void broadcastIntent(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendF1Command(int which, int param1, int param2) {

        // When the connection is not connected, the command is dropped without retry or error.
        if (connection.getState() == GattConnectionManager.ConnectionState.STATE_CONNECTED) {
            byte[] buffer = new byte[5];

            buffer[0] = (byte) 0xF7;
            buffer[1] = (byte) 0xF1;
            buffer[2] = (byte) which;
            buffer[3] = (byte) param1;
            buffer[4] = (byte) param2;

            connection.writeCharacteristic("0000ffe1-0000-1000-8000-00805f9b34fb", buffer);
            Log.i("LiveWeightRecv", "Send F1");
        }
    }


}
