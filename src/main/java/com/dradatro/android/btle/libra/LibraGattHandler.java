/*
 * Passes packets written to one GATT characteristic to protocol parsers and rebroadcasts the
 * parsed payloads locally. onWritten filters by UUID, and handleData picks a parser from the first
 * one or two bytes. The parser's callback action and token label the intent. All weight packets
 * share one parser, which is replaced whenever byte 3 is 0x01, and weight packets with byte 3
 * equal to 1 or 2 get a configuration command in reply.
 */
package com.dradatro.android.btle.libra;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradatro.android.btle.callback.GattConnectionUtil;
import com.dradatro.android.btle.callback.WriteCallback;
import com.dradatro.android.btle.libra.parser.E0PacketParser;
import com.dradatro.android.btle.libra.parser.F6PacketParser;
import com.dradatro.android.btle.libra.parser.F758PacketParser;
import com.dradatro.android.btle.libra.parser.WeightPacketParser;
import com.dradatro.android.btle.libra.parser.base.BaseLibraParser;
import com.dradatro.android.btle.protocol.Payload;

public class LibraGattHandler implements WriteCallback {
	private final Context context;
	private BluetoothGattCharacteristic characteristic;
	private GattConnectionUtil connection;
	private WeightPacketParser weightData;

	public LibraGattHandler(Context context, GattConnectionUtil connection, BluetoothGattCharacteristic characteristic) {
		this.characteristic = characteristic;
		this.context = context;
		this.connection = connection;
    }

    @Override
    public void onWritten(byte[] data, BluetoothGattCharacteristic characteristic) {
        // UUIDs are compared as strings, and writes on any other characteristic are dropped.
        if (characteristic.getUuid().toString().equals(this.characteristic.getUuid().toString())) {
	        handleData(data);
        }
    }
    
    private <T extends Payload> void handleData(byte[] data) {
    	BaseLibraParser handler = null;
    	// Null or one-byte input is ignored.
    	if (data != null && data.length >= 2) {
	    	if ((data[0] & 0xFF) == 0xF7) {
	    		switch (data[1]) {
	    		case 0x53: // S
	    		case 0x59: // Y
	    			// Weight packets need byte 3, so shorter ones get no handler.
	    			if (data.length < 4) {
	    				break;
	    			}
	    			// A byte 3 of 0x01 starts a new weight parser that later packets reuse; until
	    			// a 0x01 arrives, weightData is null and the packet is skipped.
	    			if (data[3] == 0x01) {
	    				weightData = new WeightPacketParser();
	    			}
	    			handler = weightData;
    				// Echoes bytes 1-3 back, so F7 53 02 01 triggers F7 F1 53 02 01.
    				if (data[3] == 0x01 || data[3] == 0x02) {
	    				sendConfigCommand(data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF);
    				}
	    			break;
				case 0x58: // X
					handler = new F758PacketParser();
					break;
	    		}
	    	} else {
		    	// The (byte) casts are needed because 0xF6 and 0xE0 lie outside the signed byte
		    	// range.
		    	switch (data[0]) {
		    	case (byte) 0xF6:
		    		handler = new F6PacketParser();
		    		break;
		    	case (byte) 0xE0:
		    		handler = new E0PacketParser();
		    		break;
		    	}
	    	}
	    	
	    	if (handler != null) {
            	Payload object = handler.parse(data);
                
                Intent intent = new Intent(handler.getCallbackAction());
                // A null parse result sends nothing.
                if (object != null) {
	    			intent.putExtra("getObject", object);
	    			intent.putExtra("token", handler.getToken());
                	broadcast(intent);
                }
	    	}
    	}
    }
    
	private final void broadcast(final Intent intent) {
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
	}
	
	private void sendConfigCommand(int comb, int unit, int divide) {
        // Writes only while connected; otherwise no reply is sent.
        if (connection.getConnectionState() == com.dradatro.android.btle.gatt.GattConnectionManager.ConnectionState.STATE_CONNECTED) {
            byte msg[] = new byte[5];
            msg[0] = (byte) 0xF7;
            msg[1] = (byte) 0xF1;
            msg[2] = (byte) comb;
            msg[3] = (byte) unit;
            msg[4] = (byte) divide;
            // Goes to a fixed characteristic UUID, not necessarily the one the packets arrive on.
            connection.writeCharacteristic("0000ffe1-0000-1000-8000-00805f9b34fb", msg);
            Log.i("LiveWeightRecv", "Send F1");
        }
	}
}
