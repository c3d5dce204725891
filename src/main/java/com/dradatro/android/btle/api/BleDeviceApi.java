/*
 * Connects callers to a GattConnectionManager: it writes commands to characteristics, splits long
 * payloads into zero-padded 20-byte packets, and rebuilds length-prefixed responses from
 * notifications before handing them to one current CharacteristicCallback. The instance registers
 * itself on the connection as notification and write callback, so notifications arrive in
 * onDataReceived and write confirmations in onBinaryWritten. Split sending keeps its state in
 * packets, packetIndex, packageCount and sendIdle. Response assembly keeps its state in
 * expectedLength, remainingBytes and outputStream, and awaitingResponse decides whether a
 * notification is assembled or treated as unsolicited. Only one split send and one response can be
 * in progress at a time, and reset clears both.
 */
package com.dradatro.android.btle.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dradatro.android.btle.gatt.CharacteristicCallback;
import com.dradatro.android.btle.gatt.CharacteristicListener;
import com.dradatro.android.btle.gatt.GattConnectionManager;
import com.dradatro.android.btle.libra.LibraFirmwareUpdater;
import com.dradatro.android.btle.libra.data.LibraFirmwareConfig;
import com.dradatro.android.btle.message.ByteOrderDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BleDeviceApi implements CharacteristicCallback, CharacteristicListener {
    private static final String TAG = "a";

    /**
     * -1 means no response is being assembled; otherwise it holds the payload length read from the
     * first chunk's two-byte header.
     */
    private int expectedLength = -1;
    private ByteArrayInputStream inputStream;
    private ByteArrayOutputStream outputStream;
    /**
     * Bytes of the current response still to be copied, the two header bytes included.
     */
    private int remainingBytes = 0;
    /**
     * Scratch copy of one chunk; parseReceived caps each copy at 20 bytes so it always fits.
     */
    private byte[] buffer = new byte[20];
    private ByteOrderDataInputStream packetReader;
    private byte[] receivedData;

    private Context context;
    private final GattConnectionManager gattConnection;
    /**
     * Holds one callback at a time; subscribe, sendSplitMessage and writeMessage with a non-null
     * callback replace it, so answers go to whoever sent last.
     */
    private CharacteristicCallback listener;
    /**
     * Matched against the UUID of notifications that are not routed to parseReceived, to decide
     * whether they reach the listener.
     */
    private String characteristicUuid;
    /**
     * Set by every write; while false, parseReceived logs incoming data as unsolicited instead of
     * assembling it.
     */
    private boolean awaitingResponse = false;
    /**
     * False while a split send still has packets to write; long messages are refused until it is
     * true again.
     */
    private boolean sendIdle = true;
    private int packageCount = 0;
    /**
     * Index of the packet being written; splitAndSend also uses it as the row cursor while filling
     * packets.
     */
    int packetIndex = 0;
    private byte[][] packets;

    BleDeviceApi(final Context context, final Handler handler) {
        this.context = context;
        gattConnection = new GattConnectionManager(context, handler);
    }

    public boolean isConnected() {
        return gattConnection != null && gattConnection.getState() == GattConnectionManager.ConnectionState.STATE_CONNECTED;
    }

    /**
     * Throws IllegalStateException when not connected; GattMessageQueue catches it and broadcasts
     * it as the read's exception.
     */
    void subscribe(String characteristicUuid, CharacteristicCallback listener) {
        if (gattConnection.getState() != GattConnectionManager.ConnectionState.STATE_CONNECTED) {
            throw new IllegalStateException("not connected!");
        }
        this.listener = listener;
        this.characteristicUuid = characteristicUuid;
        gattConnection.setNotificationCallback(this);
        // The value comes back through onDataReceived and reaches the listener only when its
        // characteristic UUID equals characteristicUuid.
        gattConnection.readCharacteristic(characteristicUuid);
    }

    /**
     * Joins bytes as two-digit lowercase hex separated by colons; for example {0x0a, -1} gives
     * "0a:ff", because %02x formats a negative Byte as its unsigned 8-bit value. Null or empty
     * input gives "".
     */
    static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        boolean isFirst = true;
        for (byte b : bytes) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append(":");
            }


            stringBuilder.append(String.format("%02x", b));
        }
        return stringBuilder.toString();
    }

    /**
     * A null callback keeps the previous listener, so the answer to an acknowledgement write still
     * goes to the callback that started the exchange.
     */
    public void writeMessage(byte[] message, CharacteristicCallback callback) {
        if (gattConnection.getState() != GattConnectionManager.ConnectionState.STATE_CONNECTED) {
            Log.e(TAG, "Message requested, but devcie not connected!");
            throw new IllegalStateException("not connected!");
        }

        awaitingResponse = true;
        if (callback != null) {
            this.listener = callback;
        }
        // Registered again on each call so that notifications and write confirmations come back to
        // this instance.
        gattConnection.setNotificationCallback(this);
        gattConnection.setWriteCallback(this);

        gattConnection.writeCharacteristic("0000ffe1-0000-1000-8000-00805f9b34fb", message);
    }

    /** A command packet whose answer goes to the callback. */
    public void sendPacket(byte[] packet, CharacteristicCallback callback) {
        writeMessage(packet, callback);
    }

    /** A data packet that gets no answer of its own. */
    public void writePacket(byte[] packet) {
        writeRawMessage(packet);
    }

    /**
     * Writes to the same characteristic as writeMessage but changes neither the listener nor the
     * callback registration, so it relies on an earlier call having set them.
     */
    public void writeRawMessage(byte[] message) {
        if (gattConnection.getState() != GattConnectionManager.ConnectionState.STATE_CONNECTED) {
            Log.e(TAG, "Message requested, but devcie not connected!");
            throw new IllegalStateException("not connected!");
        }

        awaitingResponse = true;

        gattConnection.writeCharacteristic("0000ffe1-0000-1000-8000-00805f9b34fb", message);
    }

    /**
     * Messages longer than 20 bytes go out as several packets, while shorter ones are padded and
     * written at once. A refused long message returns without calling the callback, so a caller
     * waiting on it runs into its own timeout.
     */
    void sendSplitMessage(final byte[] messageToSend, final CharacteristicCallback callback) {
        // The busy check applies only to long messages; a message of 20 bytes or fewer is written
        // even while a split send is running.
        if (messageToSend.length > 20 && !sendIdle) {
            Log.e(TAG, "Last sendToOrbit splited not finsished yet, sendToOrbit skiped");
            return;
        }
        awaitingResponse = true;
        listener = callback;
        gattConnection.setNotificationCallback(this);
        gattConnection.setWriteCallback(this);

        if (messageToSend.length > 20) {
            try {
                splitAndSend(messageToSend);
            } catch (RuntimeException re) {
                resetSplitState();
                re.printStackTrace();
                throw re;
            }
        } else {
            // Pads to a full packet; a 7-byte message becomes bytes 0 to 6 followed by 13 zeros.
            byte[] messageFill = new byte[20];
            System.arraycopy(messageToSend, 0, messageFill, 0, messageToSend.length);
            if (messageToSend.length < 20) {
                for (int i = messageToSend.length; i < 20; i++) {
                    messageFill[i] = 0;
                }
            }

            this.gattConnection.writeCharacteristic("6e400003-b5a3-f393-e0a9-e50e24dcca9e", messageFill);
        }
    }

    // splits the data into zero padded packets of 20 bytes and sends the first one
    private void splitAndSend(final byte[] sendData) {
        if (!sendIdle) {
            // ignore when last called haven't finished
            Log.e(TAG, "Last sendToOrbit splited not finsished yet, sendToOrbit skiped");
            return;
        }

        sendIdle = false;
        // Ceiling of length / 20; for example 45 bytes give 2 full packets plus one for the 5 left
        // over, so 3 packets.
        packageCount = sendData.length / 20;
        if (sendData.length % 20 > 0) {
            packageCount++;
        }

        packets = new byte[packageCount][20];
        packetIndex = 0;

        Log.i(TAG, "Data to split:\n" + toHexString(sendData));
        Log.i(TAG, "Split: data length: " + sendData.length + " packageNeeded: " + packageCount);

        // Fills the packets row by row, moving to the next row after every 20 bytes; packetIndex
        // is reset to 0 afterwards, before the first write.
        int fillPosition = 0;
        for (byte b : sendData) {
            packets[packetIndex][fillPosition] = b;
            fillPosition++;

            if (fillPosition >= 20) {
                packetIndex++;
                fillPosition = 0;
            }
        }

        if (sendData.length % 20 > 0) {
            for (int i = fillPosition; i < 20; i++) {
                packets[packetIndex][i] = 0;
            }
        }

        packetIndex = 0;
        // Only the first packet is written here; each following one is written from
        // onBinaryWritten once the previous write is confirmed.
        sendCurrentPacket();
    }

    private void sendCurrentPacket() {
        gattConnection.writeCharacteristic("6e400003-b5a3-f393-e0a9-e50e24dcca9e", packets[packetIndex]);
    }

    @Override
    public void onBinaryWritten(byte[] message, BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, "Binary Data Writen");
        if (!sendIdle) {
            Log.i(TAG, "Compare writen bytes: \n" + toHexString(message) + "\n" + toHexString(packets[packetIndex]));
            packetIndex++;
            if (packetIndex < packageCount) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    sendCurrentPacket();
                } catch (final Exception e) {
                    Log.w(TAG, "sendToOrbit splited failed");
                    // A failed packet write ends the split send and passes null data to the
                    // listener, so its owner is told instead of waiting.
                    resetSplitState();
                    listener.onDataReceived(null, characteristic);
                }
            } else {
                Log.i(TAG, "sendToOrbit splited finished");
                resetSplitState();
            }
        }
    }

    private void resetSplitState() {
        packetIndex = 0;
        packageCount = 0;
        sendIdle = true;
    }

    private void closeStream() {
        // Also marks that no response is in progress, so the next notification is read as the
        // start of a new one.
        expectedLength = -1;
        try {
            if (outputStream != null)
                outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any half-sent split message and any half-assembled response; GattMessageQueue calls it
     * before retrying an operation.
     */
    public void reset() {
        awaitingResponse = false;
        resetSplitState();
        closeStream();
    }

    @Override
    public void onDataReceived(final byte[] data, final BluetoothGattCharacteristic characteristic) {
        // Data from the characteristic that isConnected's manager reports through
        // isOrbitCharacteristic goes through length-prefixed assembly; other notifications go
        // straight to the listener only when they match the subscribed UUID.
        if (gattConnection.isOrbitCharacteristic(characteristic)) {
            parseReceived(data, characteristic);
        } else if (listener != null && characteristicUuid != null && characteristicUuid.equals(characteristic.getUuid().toString())) {
            listener.onDataReceived(data, characteristic);
        }
    }

    /**
     * Parse data that was received
     *
     * @param data           the received data
     * @param characteristic the {@link BluetoothGattCharacteristic} where the data was received from
     */
    private void parseReceived(byte[] data, BluetoothGattCharacteristic characteristic) {
        if (data == null || data.length == 0) {
            Log.e(TAG, "Empty data received (data is recarded)");
            return;
        }
        if (!awaitingResponse) {
            // Unsolicited data is classified by its first byte: types 1 and 2 are ignored, type 3
            // is logged as a sample and needs at least 11 bytes, and anything else is logged as
            // unexpected.
            switch (data[0]) {
                case 1:
                case 2:
                    break;
                case 3:
                    if (data.length < 11) {
                        Log.e(TAG, "Fast Sampling data too short: " + data.length);
                        break;
                    }
                    // Little-endian decoding: bytes 1 to 4 of 10 27 00 00 give 0x2710 = 10000, and
                    // the long mask keeps the value unsigned. The axes are signed 16-bit values,
                    // so ff ff gives -1.
                    long time = ((data[1] & 0xff) | ((data[2] & 0xff) << 8) | ((data[3] & 0xff) << 16) | ((data[4] & 0xff) << 24)) & 0xffffffffL;
                    short x = (short) ((data[5] & 0xff) | ((data[6] & 0xff) << 8));
                    short y = (short) ((data[7] & 0xff) | ((data[8] & 0xff) << 8));
                    short z = (short) ((data[9] & 0xff) | ((data[10] & 0xff) << 8));
                    Log.e(TAG, "Fast Sampling: " + time + " x = " + x + " y = " + y + " z = " + z);
                    Log.e(TAG, "PG: Fast Sampling: {" + x + "," + y + "," + z + "}, // time: " + time);
                    break;
                default:
                    Log.e(TAG, "Data received unexpected! (data is recarded)");
                    break;
            }
            return;
        }
        try {
            // The first chunk of a response starts with a two-byte length header; the stream and
            // reader are only used to read that header.
            if (expectedLength < 0) {
                inputStream = new ByteArrayInputStream(data);
                packetReader = new ByteOrderDataInputStream(inputStream, false);
                expectedLength = packetReader.readOrderedShort() & 0xFFFF;
                // Adding 2 counts the header, which is copied along with the payload. For a header
                // of 30, remainingBytes is 32: a 20-byte chunk leaves 12, and a second 20-byte
                // chunk copies only 12, which delivers 32 bytes including the header.
                remainingBytes = expectedLength + 2;
                outputStream = new ByteArrayOutputStream();
            }
            // Capped by the chunk's own length, by the 20-byte buffer, and by the bytes still
            // expected, so bytes past the announced length are dropped.
            final int length = Math.min(Math.min(remainingBytes, 20), data.length);
            remainingBytes -= length;
            System.arraycopy(data, 0, buffer, 0, length);
            outputStream.write(buffer, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Called for every chunk, so the owner can extend its timeout while a long response
        // arrives.
        listener.onChunkReceived();
        if (remainingBytes <= 0) {
            receivedData = outputStream.toByteArray();
            Log.d(TAG, "data array length: " + receivedData.length);
            // State is cleared before the listener runs, so a write started from inside the
            // callback is not undone afterwards.
            expectedLength = -1;
            awaitingResponse = false;
            listener.onDataReceived(receivedData, characteristic);
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    void startWorker() {
        gattConnection.discoverBondedDevices2();
    }

    void clearQueue() {
        gattConnection.startScan2();
    }

    void stopWorker() {
        gattConnection.stopScan2();
    }

    void subscribeTo(final String deviceAddress) {
        gattConnection.connect2(deviceAddress);
    }

    void disconnect() {
        gattConnection.requestRefresh();
    }

    public GattConnectionManager.ConnectionState getConnectionState() {
        return gattConnection.getState();
    }

    public void release() {
        gattConnection.disconnect();
    }

    /**
     * Only a LibraFirmwareConfig gets an updater; any other DeviceInfo2 leads to nothing beyond
     * the log line. attach runs before startUpdate so that the updater has this api when it
     * starts.
     */
    public void startFirmwareUpdate(DeviceInfo2 deviceInfo) {
        Log.e(TAG, "do Firmware Update");

        FirmwareUpdater updater = null;
        if (deviceInfo instanceof LibraFirmwareConfig) {
            updater = new LibraFirmwareUpdater(context, deviceInfo);
        }

        if (updater != null) {
            updater.attach(this);
            updater.startUpdate();
        }
    }

    /**
     * Chunk notices go directly to the listener in parseReceived, so this implementation has
     * nothing to do.
     */
    @Override
    public void onChunkReceived() {
    }
}
