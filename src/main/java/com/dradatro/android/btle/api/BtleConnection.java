/*
 * Drives one GATT link through a GattConnectionUtil. Scanning, connecting and disconnecting are
 * passed straight through. Outgoing writes and incoming notifications go through this object,
 * which registers itself as both the characteristic callback and the write callback. A packet
 * longer than 20 bytes is cut into zero-padded 20-byte chunks: only the first is written at once,
 * and each write confirmation in onWritten sends the next. Notifications that
 * gatt.isOrbitCharacteristic accepts are reassembled into one response using a 2-byte length
 * header; other notifications are forwarded only when their UUID matches the one given to
 * requestRead. The callback field and the expectingResponse flag are shared by all these paths.
 */
package com.dradatro.android.btle.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dradatro.android.btle.callback.GattConnectionUtil;
import com.dradatro.android.btle.gatt.GattConnectionManager.ConnectionState;
import com.dradatro.android.btle.callback.NotifyCallback;
import com.dradatro.android.btle.callback.ResponseCallback;
import com.dradatro.android.btle.libra.data.LibraDeviceConfig;
import com.dradatro.android.btle.protocol.EndianDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BtleConnection implements NotifyCallback, ResponseCallback {
    private static final String tag = BtleConnection.class.getSimpleName();
    private String address;
    private final GattConnectionUtil gatt;
    private Context context;

    /**
     * -1 means no response is being reassembled. handleIncoming then treats the next packet as a
     * first packet that starts with a length header.
     */
    private int totalLength = -1;
    /**
     * Counts the bytes of the current response still to be copied, including the 2-byte header.
     */
    private int remaining = 0;
    /**
     * Scratch buffer; its 20-byte size caps how many bytes of one packet are copied.
     */
    private byte[] chunkBuffer = new byte[20];
    private ByteArrayOutputStream outputStream;
    private ByteArrayInputStream inputStream;
    private EndianDataInputStream packetReader;
    /**
     * Set by every write and cleared when a response completes or on reset. While it is false,
     * incoming orbit packets are only logged or ignored.
     */
    private boolean expectingResponse = false;
    private NotifyCallback callback;
    private byte[] reassembled;


    BtleConnection(Context context, Handler handler) {
        this.context = context;
        gatt = new GattConnectionUtil(context, handler);
    }

    /**
     * Returns only what gatt.isBluetoothEnabled reports, not the GATT link state;
     * getConnectionState gives the link state.
     */
    public boolean isConnected() {
        return gatt != null && gatt.isBluetoothEnabled();
    }

    void requestRead(String address, NotifyCallback callback) {
        if (gatt.getConnectionState() != ConnectionState.STATE_CONNECTED) {
            throw new IllegalStateException("not connected!");
        }
        // address holds a characteristic UUID string. onReceived forwards a non-orbit notification
        // only when that notification's UUID string equals it.
        this.callback = callback;
        this.address = address;
        gatt.setCharacteristicCallback((NotifyCallback) this);
        gatt.readCharacteristic(address);
    }


    /**
     * Each byte becomes two lowercase hex digits, read as unsigned, and the bytes are joined by
     * colons. {0x0A, (byte) 0xFF} gives "0a:ff". Null or empty input gives "".
     */
    static String toHexString(byte[] buffer) {
        String ret = "";

        if (buffer == null || buffer.length == 0) {
            return ret;
        }

        StringBuilder sb = new StringBuilder(buffer.length);
        boolean start = true;
        for (byte b : buffer) {
            if (start) {
                start = false;
            } else {
                sb.append(":");
            }
            sb.append(String.format("%02x", b));
        }
        ret = sb.toString();

        return ret;
    }

    public void sendData(byte[] data, NotifyCallback cb) {
        if (gatt.getConnectionState() != ConnectionState.STATE_CONNECTED) {
            Log.e(tag, "Message requested, but devcie not connected!");
            throw new IllegalStateException("not connected!");
        }
        expectingResponse = true;
        // A null cb keeps the previous callback, so the reply goes to whichever callback was
        // registered last.
        if(cb!=null){
            callback = cb;
        }
        gatt.setCharacteristicCallback((NotifyCallback) this);
        gatt.setWriteCallback((ResponseCallback) this);
        gatt.writeCharacteristic("0000ffe1-0000-1000-8000-00805f9b34fb", data);
    }

    /** A command whose answer goes to the callback. */
    public void writeCommand(byte[] data, NotifyCallback cb) {
        sendData(data, cb);
    }

    /** Data that gets no answer of its own. */
    public void writeData(byte[] data) {
        sendCommand(data);
    }

    /**
     * Makes the same write as sendData but leaves both callbacks untouched, so any reply reaches
     * the callback an earlier call registered.
     */
    public void sendCommand(byte[] data) {
        if (gatt.getConnectionState() != ConnectionState.STATE_CONNECTED) {
            Log.e(tag, "Message requested, but devcie not connected!");
            throw new IllegalStateException("not connected!");
        }
        expectingResponse = true;
        gatt.writeCharacteristic("0000ffe1-0000-1000-8000-00805f9b34fb", data);
    }

    void sendPacket(byte[] data, NotifyCallback cb) {
        expectingResponse = true;
        callback = cb;
        gatt.setCharacteristicCallback((NotifyCallback) this);
        gatt.setWriteCallback((ResponseCallback) this);

        // The 20-byte limit matches the chunk size used by splitAndSend and the size of
        // chunkBuffer.
        if (data.length > 20) {
            try {
                splitAndSend(data);
            } catch (RuntimeException e) {
                // Split state is reset before rethrowing, so readyToSend does not stay false and
                // silently drop every later long packet.
                resetSplit();
                e.printStackTrace();
                throw e;
            }
        } else {
            // pad the packet to 20 bytes
            byte[] message = new byte[20];
            System.arraycopy(data, 0, message, 0, data.length);
            if (data.length < 20) {
                for (int i = data.length; i < 20; i++) {
                    message[i] = 0;
                }
            }
            // A short packet goes out as one write, on the same characteristic the chunks use.
            gatt.writeCharacteristic("6e400003-b5a3-f393-e0a9-e50e24dcca9e", message);
        }
    }

    /**
     * readyToSend is false from the start of a split until its last chunk is confirmed or a chunk
     * send fails. chunks holds the padded pieces, packageCount gives their number, and chunkIndex
     * points at the piece being written.
     */
    private boolean readyToSend = true;
    private byte[][] chunks;
    private int packageCount = 0;
    int chunkIndex = 0;

    private void splitAndSend(byte[] data) {
        // A long packet that arrives while a split is still running is dropped with only a log
        // line; the caller is not told.
        if (!readyToSend) {
            Log.e(tag, "Last sendToOrbit splited not finsished yet, sendToOrbit skiped");
            return;
        }
        readyToSend = false;
        // The chunk count is the length divided by 20, rounded up. 45 bytes give 2 + 1 = 3 chunks,
        // the last holding bytes 40 to 44 followed by 15 zeros.
        packageCount = data.length / 20;
        if (data.length % 20 > 0) packageCount += 1;

        chunks = new byte[packageCount][20];
        chunkIndex = 0;
        Log.i(tag, "Data to split:\n" + toHexString(data));
        Log.i(tag, "Split: data length: " + data.length + " packageNeeded: " + packageCount);
        int chunkOffset = 0;
        for (byte aData : data) {
            chunks[chunkIndex][chunkOffset] = aData;
            chunkOffset++;
            if (chunkOffset >= 20) {
                chunkIndex++;
                chunkOffset = 0;
            }
        }
        // Guarded by the remainder because, for an exact multiple such as 40 bytes, chunkIndex has
        // already moved past the last row (to 2 of 2 rows), and padding there would overrun the
        // array.
        if (data.length % 20 > 0) {
            while (chunkOffset < 20) {
                chunks[chunkIndex][chunkOffset] = (byte) 0;
                chunkOffset++;
            }
        }

        // Only the first chunk is written here; onWritten writes the rest, one per confirmation.
        chunkIndex = 0;
        sendNextChunk();
    }

    private void sendNextChunk() {
        gatt.writeCharacteristic("6e400003-b5a3-f393-e0a9-e50e24dcca9e", chunks[chunkIndex]);

    }

    @Override
    public void onWritten(byte[] data, BluetoothGattCharacteristic characteristic) {
        Log.i(tag, "Binary Data Writen");

        // Confirmations of writes made outside a split are ignored. The log compares the confirmed
        // bytes with the current chunk before chunkIndex advances.
        if (!readyToSend) {
            Log.i(tag, "Compare writen bytes: \n" + toHexString(data) + "\n" + toHexString(chunks[chunkIndex]));
            chunkIndex++;

            if (chunkIndex < packageCount) {
                try {
                    // Blocks the thread that delivers write confirmations for 200 ms before each
                    // further chunk.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    sendNextChunk();
                } catch (Exception e) {
                    Log.w(tag, "sendToOrbit splited failed");
                    resetSplit();
                    // A failed chunk ends the split, and the callback receives null data as the
                    // sign of failure.
                    callback.onReceived(null, characteristic);
                }
            } else {
                Log.i(tag, "sendToOrbit splited finished");
                resetSplit();
            }
        }
    }

    private void resetSplit() {
        chunkIndex = 0;
        packageCount = 0;
        readyToSend = true;
    }

    private void closeStream() {
        // Resetting totalLength makes the next accepted packet be read as the start of a new
        // response.
        totalLength = -1;
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Abandons any pending response and any running split, so the next packet is read as a fresh
     * response. reassembled keeps the last completed response.
     */
    public void reset() {
        expectingResponse = false;
        resetSplit();
        closeStream();
    }


    @Override
    public void onReceived(byte[] data, BluetoothGattCharacteristic characteristic) {
        // Orbit packets go to reassembly. Any other notification reaches the callback only after
        // requestRead has set a matching address.
        if (gatt.isOrbitCharacteristic(characteristic)) {
            handleIncoming(data, characteristic);
        } else {
            if (callback != null && address != null && address.equals(characteristic.getUuid().toString())) {
                callback.onReceived(data, characteristic);
            }
        }
    }

    /**
     * Per-packet progress is meant for the outer callback; this connection itself ignores it.
     */
    @Override
    public void onPacketReceived() {

    }

    private void handleIncoming(byte[] data, BluetoothGattCharacteristic characteristic) {
        if (data == null || data.length == 0) {
            Log.e(tag, "Empty data received (data is recarded)");
            return;
        }
        if (!expectingResponse) {
            // With no write pending, the first byte selects the packet type.
            if (data[0] == 0x01 || data[0] == 0x02) {
                // these packets are ignored

            } else if (data[0] == 0x03 && data.length >= 11) {
                // Decoded little-endian: bytes 1–4 form an unsigned 32-bit time held in a long,
                // and bytes 5–10 form three signed 16-bit values. Bytes 1–4 = 10 00 00 00 give
                // time 16, and bytes 5–6 = FF FF give x = -1. The top time byte is shifted as a
                // long so that values of 0x80 and above stay positive. The decoded values are only
                // logged.
                long time = data[1] & 0xff | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 16 | (long) (data[4] & 0xff) << 24;
                short x = (short) (data[5] & 0xff | ((data[6] & 0xff) << 8));
                short y = (short) (data[7] & 0xff | ((data[8] & 0xff) << 8));
                short z = (short) (data[9] & 0xff | ((data[10] & 0xff) << 8));
                Log.e(tag, "Fast Sampling: " + time + " x = " + x + " y = " + y + " z = " + z);
                Log.e(tag, "PG: Fast Sampling: {" + x + "," + y + "," + z + "}, // time: " + time);

            } else {
                Log.e(tag, "Data received unexpected! (data is recarded)");
            }
        } else {
            // A first packet must hold at least the 2-byte length header; later packets may be
            // shorter.
            if (totalLength < 0 && data.length < 2) {
                Log.e(tag, "First packet too short for length header (data is recarded)");
                return;
            }
            try {

                // the first packet starts with the length of the payload
                if (totalLength < 0) {
                    inputStream = new ByteArrayInputStream(data);
                    packetReader = new EndianDataInputStream(inputStream, false);
                    // Masked so the header reads as 0 to 65535 rather than as a negative short.
                    totalLength = packetReader.readEndianShort() & 0xFFFF;
                    // Plus 2 because the whole first packet, header included, is copied into the
                    // output. The delivered array therefore starts with the header.
                    remaining = totalLength + 2;
                    outputStream = new ByteArrayOutputStream();
                }

                // Each packet contributes at most remaining bytes and at most 20; any extra bytes
                // are discarded. For a header of 30, remaining starts at 32. A 20-byte first
                // packet leaves 12, and a 20-byte second packet contributes only 12, giving a
                // 32-byte result.
                int length = Math.min(remaining, Math.min(data.length, chunkBuffer.length));
                remaining -= length;

                System.arraycopy(data, 0, chunkBuffer, 0, length);
                outputStream.write(chunkBuffer, 0, length);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Called for every accepted packet, including the last, before onReceived.
            callback.onPacketReceived();

            if (remaining <= 0) {
                reassembled = outputStream.toByteArray();
                Log.d(tag, "data array length: " + reassembled.length);
                // Both fields are cleared before the callback runs. A write started from inside
                // onReceived therefore sets expectingResponse again, rather than having it cleared
                // afterwards.
                totalLength = -1;
                expectingResponse = false;
                callback.onReceived(reassembled, characteristic);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs bonded-device discovery, not a connection; BtleService calls this for the
     * "getBondedDevices" command.
     */
    void connect() {
        gatt.discoverBondedDevices2();
    }

    void startScanning() {
        gatt.startScan2();
    }

    void stopScanning() {
        gatt.stopScan2();
    }

    void connectTo(String hwId) {
        gatt.connect2(hwId);
    }

    void discoverServices() {
        gatt.markGattRefreshPending();
    }

    public ConnectionState getConnectionState() {
        return gatt.getConnectionState();
    }

    public void disconnect() {
        gatt.disconnect();
    }

    /**
     * Only LibraDeviceConfig data gets an updater. Any other FirmwareData, or null, does nothing
     * beyond the log line. The updater is given this connection before it starts.
     */
    public void startFirmwareUpdate(FirmwareData fd) {
        Log.e(tag, "do Firmware Update");
        FirmwareUpdater fu = null;
        if(fd instanceof LibraDeviceConfig){
            fu = new com.dradatro.android.btle.libra.FirmwareUpdater(context, fd);
        }
        if(fu != null) {
            fu.setConnection(this);
            fu.start();
        }
    }
}
