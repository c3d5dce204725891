/*
 * Keeps one shared instance that owns a single RFCOMM connection. connect first tears down any
 * earlier link, then starts a reader thread that opens the socket, publishes it and reads into a
 * 256-byte buffer. Each read is appended to the bytes left over from the last pass. parse consumes
 * whole packets, calls the listener's onHeartRate for each, and moves the tail to the front.
 * socket, connectedDevice and listener are shared between caller threads and the reader.
 * readerThread decides which reader still owns them: a reader whose thread was replaced neither
 * publishes its socket nor reports a disconnect.
 */
package com.dradatro.android.sensor.heartrate.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dradatro.android.logging.LoggerFacade;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Holds the one classic Bluetooth (serial port profile) connection to a heart rate strap and reads
 * its stream on a thread of its own. Two stream formats are understood: Polar WearLink packets
 * (0xFE, length, 0xFF - length, sequence, status, heart rate, RR intervals) and Zephyr HxM
 * messages (STX 0x02, id 0x26, 55 data bytes with battery and heart rate, CRC, ETX 0x03).
 */
public class BluetoothHeartRateManager {

    private static final String TAG = "BluetoothHeartRateManager";
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int POLAR_HEADER = 0xFE;
    private static final int ZEPHYR_STX = 0x02;
    private static final int ZEPHYR_MSG_ID = 0x26;
    private static final int ZEPHYR_DLC = 55;
    private static final int ZEPHYR_ETX = 0x03;

    public interface Listener {
        void onConnected(BluetoothDevice device);

        void onHeartRate(int heartRate, int batteryStatus, boolean zephyr);

        void onDisconnected();
    }

    /**
     * Created lazily by getInstance and shared by every caller, so a second connect replaces the
     * first connection.
     */
    private static BluetoothHeartRateManager instance;

    private final BluetoothAdapter adapter;
    private volatile BluetoothSocket socket;
    private volatile BluetoothDevice connectedDevice;
    private volatile Listener listener;
    /**
     * Written only under the instance lock; the reader compares itself against it to learn whether
     * it is still the current one.
     */
    private Thread readerThread;

    private BluetoothHeartRateManager(Context context) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Synchronized so two first calls cannot build two instances; the context of later calls is
     * not used.
     */
    public static synchronized BluetoothHeartRateManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothHeartRateManager(context);
        }
        return instance;
    }

    /** Addresses of the paired devices, which is where a strap must be before it can be used. */
    public ArrayList<String> getDeviceAddresses() {
        ArrayList<String> addresses = new ArrayList<>();
        // With no adapter or no bonded set the result is an empty list, never null.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
            }
        }
        return addresses;
    }

    public boolean isConnected() {
        // False while the background connect is still under way; true only once the reader has
        // published its socket.
        return socket != null && connectedDevice != null;
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public String getConnectedDeviceName() {
        BluetoothDevice device = connectedDevice;
        return device == null ? null : device.getName();
    }

    /** Opens the connection in the background; the listener hears about the outcome. */
    public synchronized void connect(final String address, Listener listener) {
        // Dropping the old link first makes the old reader stale, so its finally block cannot
        // clear the new connection's state or report a disconnect.
        disconnect();
        this.listener = listener;
        // On a bad address the listener is already set but no thread starts, so it hears neither
        // onConnected nor onDisconnected.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            LoggerFacade.warning(TAG, "no adapter or no valid address: " + address);
            return;
        }
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                read(adapter.getRemoteDevice(address));
            }
        }, TAG);
        readerThread.start();
    }

    public synchronized void disconnect() {
        // Clearing the fields first makes the reader's loop test socket == s fail, and closing the
        // socket is what ends a read blocked on its stream.
        BluetoothSocket s = socket;
        socket = null;
        connectedDevice = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                LoggerFacade.debug(TAG, "close: " + e.getMessage());
            }
        }
        if (readerThread != null) {
            // Nulling readerThread is what marks the old reader as no longer current.
            readerThread.interrupt();
            readerThread = null;
        }
    }

    private void read(BluetoothDevice device) {
        BluetoothSocket s = null;
        try {
            // Discovery is stopped before connecting because a running scan slows Bluetooth
            // connections.
            adapter.cancelDiscovery();
            s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            // Blocks until connected or throws IOException, which leads through the finally block
            // to onDisconnected.
            s.connect();
            synchronized (this) {
                // If disconnect or another connect ran while connect blocked, this thread is
                // stale: it returns without publishing, and finally closes its socket.
                if (readerThread != Thread.currentThread()) {
                    return;
                }
                socket = s;
                connectedDevice = device;
            }
            Listener l = listener;
            if (l != null) {
                l.onConnected(device);
            }
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[256];
            int length = 0;
            while (!Thread.currentThread().isInterrupted() && socket == s) {
                // Reads into the free space after the leftover bytes; parse returns how many of
                // them remain at the front.
                int n = in.read(buffer, length, buffer.length - length);
                // -1 means the remote end closed the stream.
                if (n < 0) {
                    break;
                }
                length += n;
                length = parse(buffer, length);
            }
        } catch (IOException e) {
            LoggerFacade.warning(TAG, "connection ended: " + e.getMessage());
        } finally {
            boolean wasCurrent;
            synchronized (this) {
                // Only the current reader clears the shared fields and calls onDisconnected.
                wasCurrent = readerThread == Thread.currentThread();
                if (wasCurrent) {
                    socket = null;
                    connectedDevice = null;
                }
            }
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            Listener l = listener;
            if (wasCurrent && l != null) {
                l.onDisconnected();
            }
        }
    }

    /**
     * Parses every complete packet at the start of the buffer, moves what is left to the front and
     * returns its length. Bytes that start no known packet are skipped.
     */
    int parse(byte[] buffer, int length) {
        int pos = 0;
        while (pos < length) {
            int first = buffer[pos] & 0xFF;
            if (first == POLAR_HEADER) {
                if (length - pos < 3) {
                    break;
                }
                // size is the whole packet length including the three header bytes; size 8 needs
                // check 0xF7 (255 - 8).
                int size = buffer[pos + 1] & 0xFF;
                int check = buffer[pos + 2] & 0xFF;
                // A failed header check means this 0xFE was ordinary data, so the scan moves on by
                // one byte.
                if (size < 6 || check != 0xFF - size) {
                    pos++;
                    continue;
                }
                // The packet is incomplete: stop, and keep it for the next read.
                if (length - pos < size) {
                    break;
                }
                int sequence = buffer[pos + 3] & 0xFF;
                // A sequence of 16 or more makes the header a false match, which is skipped by one
                // byte. Heart rate is packet byte 5, and no battery value is carried, hence -1.
                if (sequence < 16) {
                    deliver(buffer[pos + 5] & 0xFF, -1, false);
                    pos += size;
                } else {
                    pos++;
                }
            } else if (first == ZEPHYR_STX) {
                // 60 bytes in all: STX, id, DLC, 55 data bytes, CRC and ETX, so the CRC is at pos
                // + 58 and ETX at pos + 59.
                int total = ZEPHYR_DLC + 5;
                if (length - pos < 3) {
                    break;
                }
                if ((buffer[pos + 1] & 0xFF) != ZEPHYR_MSG_ID || (buffer[pos + 2] & 0xFF) != ZEPHYR_DLC) {
                    pos++;
                    continue;
                }
                if (length - pos < total) {
                    break;
                }
                if ((buffer[pos + total - 1] & 0xFF) != ZEPHYR_ETX || crc8(buffer, pos + 3, ZEPHYR_DLC) != (buffer[pos + total - 2] & 0xFF)) {
                    pos++;
                    continue;
                }
                // Data starts at pos + 3, so battery is byte pos + 11 and heart rate pos + 12.
                int battery = buffer[pos + 3 + 8] & 0xFF;
                int heartRate = buffer[pos + 3 + 9] & 0xFF;
                deliver(heartRate, battery, true);
                pos += total;
            } else {
                pos++;
            }
        }
        // Example: 10 bytes holding an 8-byte Polar packet and then two bytes starting with 0xFE
        // end with pos 8; fewer than 3 bytes remain, so those 2 move to the front and 2 is
        // returned.
        System.arraycopy(buffer, pos, buffer, 0, length - pos);
        return length - pos;
    }

    /** The HxM's CRC-8 over the data bytes (polynomial 0x8C, reflected, start 0). */
    private static int crc8(byte[] data, int offset, int count) {
        // Each byte is XORed in and shifted out low bit first, XORing 0x8C whenever a 1 drops out;
        // crc never exceeds 8 bits.
        int crc = 0;
        for (int i = offset; i < offset + count; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc & 0xFF;
    }

    private void deliver(int heartRate, int battery, boolean zephyr) {
        // Reads the volatile listener once, so a concurrent swap cannot null it between the check
        // and the call, which runs on the reader thread.
        Listener l = listener;
        if (l != null) {
            l.onHeartRate(heartRate, battery, zephyr);
        }
    }
}
