/*
 * Loads a firmware image written as hex text from external storage into firmwareBytes, then sends
 * it in blocks of up to 1000 bytes, each as 20-byte writes followed by an FB 01 command.
 * startUpdate only loads the file and broadcasts its size. Each later step runs when a response
 * starting with 0xFB reaches writeCallback, which is passed again with every command so the
 * exchange continues. bufferPos holds the decoded byte count after loading and then counts down
 * the bytes left, while blockCounter and blockLength select the slice to send.
 */
package com.dradatro.android.btle.libra;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradatro.android.btle.api.DeviceInfo2;
import com.dradatro.android.btle.api.FirmwareUpdater;
import com.dradatro.android.btle.gatt.CharacteristicCallback;
import com.dradatro.android.btle.libra.data.LibraFirmwareConfig;
import com.dradatro.android.btle.libra.data.LibraFirmwareProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LibraFirmwareUpdater extends FirmwareUpdater {


    private int bytesRead = 0;
    private int bufferPos = 0;
    private int totalLength = 0;
    private int blockLength = 0;
    private int blockCounter = 0;
    /**
     * Holds up to 200000 characters of the file, read in one call; firmwareBytes holds up to 50000
     * decoded bytes.
     */
    char[] fileBuffer = new char[200000];
    char[] firmwareBytes = new char[50000];
    /**
     * One progress object is reused and re-broadcast; a failed load replaces it with a fresh one.
     */
    LibraFirmwareProgress progress = new LibraFirmwareProgress();

    public LibraFirmwareUpdater(Context context, DeviceInfo2 deviceInfo) {
        super(context, deviceInfo);
    }

    @Override
    public void startUpdate() {
        Log.e("Libra Firmware Updater", "Execute ...");
        loadFirmwareFile();
    }


    CharacteristicCallback writeCallback = new CharacteristicCallback() {

        @Override
        public void onComplete() {

        }

        @Override
        public void onValueReceived(byte[] value, BluetoothGattCharacteristic characteristic) {
            // -5 is 0xFB; a response starting with any other byte is ignored.
            if (value[0] == -5) {
                StringBuilder sb = new StringBuilder(value.length);
                for (int i = 0; i < value.length; i++) {
                    // %02X prints a negative byte as its unsigned value, so -5 is logged as FB.
                    sb.append(String.format("%02X,", value[i]));
                }
                Log.v("Firmware Updater", sb.toString());

                boolean pktResp = true;

                // A second byte of -2 (0xFE) leaves the counters unchanged, so the same block is
                // sent again.
                if (value[1] == -2) {

                } else if (bufferPos >= 2000) {
                    // Worked case for 2500 loaded bytes: the first response leaves 1500 and sends
                    // block 1 (offsets 1000–1999), the next leaves 500 and sends 500 bytes at
                    // offsets 2000–2499, and the third falls to the else branch.
                    bufferPos -= 1000;
                    blockLength = 1000;
                    blockCounter++;
                } else if (bufferPos >= 1000 && bufferPos < 2000) {
                    bufferPos -= 1000;
                    blockLength = bufferPos;
                    blockCounter++;
                } else {
                    pktResp = false;
                    // With under 1000 bytes left, no data is written; an FB 03 command carrying
                    // the first four firmware bytes is sent instead.
                    byte[] cmdPacket1 = new byte[6];
                    cmdPacket1[0] = -5;
                    cmdPacket1[1] = 3;
                    for (int i = 0; i < 4; i++) {
                        cmdPacket1[2 + i] = (byte) firmwareBytes[i];
                    }
                    api.sendPacket(cmdPacket1, writeCallback);
                }

                if (pktResp) {
                    byte[] fwPacket = new byte[20];

                    // Only whole 20-byte packets are written, so a 510-byte block gives 25
                    // packets; each write is followed by a 500 ms pause on the calling thread.
                    for (int i = 0; i < (blockLength / 20); i++) {
                        for (int j = 0; j < 20; j++) {
                            fwPacket[j] = (byte) firmwareBytes[i * 20 + j + blockCounter * 1000];
                        }
                        api.writePacket(fwPacket);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // the block-done command reuses the 20-byte packet buffer
                    fwPacket[0] = -5;
                    fwPacket[1] = 1;
                    api.sendPacket(fwPacket, writeCallback);
                    Log.v("Firmware Updater", "blockCounter=" + blockCounter);
                    // This is the percentage of bytes before the block's start: blockCounter 1
                    // with 2500 bytes gives 100000 / 2500 = 40.
                    int progressValue = (blockCounter * 100000) / totalLength;
                    progress.setProgress(progressValue);
                    sendProgressBroadcast();
                } else {
                    // This path reports the aborted flag as false and broadcasts the current
                    // progress.
                    progress.setAborted(false);
                    sendProgressBroadcast();
                }
            }

        }
    };


    private boolean loadFirmwareFile() {


        // The inherited device must be a LibraFirmwareConfig, or the cast throws
        // ClassCastException.
        LibraFirmwareConfig firmwareConfig = (LibraFirmwareConfig) device;

        String state = Environment.getExternalStorageState();
        // Read-only media is enough because the file is only read; with no media the method
        // returns false and broadcasts nothing.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Log.v(this.toString(), "Media available!");

            File root;

            root = Environment.getExternalStorageDirectory();
            File file = new File(root, firmwareConfig.getFileName());

            try {
                FileReader fileReader = new FileReader(file);
                BufferedReader reader = new BufferedReader(fileReader, 8192);
                try {

                    // A single read fills fileBuffer. An empty file returns -1, so the loop below
                    // does not run and zero bytes are loaded.
                    bytesRead = reader.read(fileBuffer);
                    char[] str1 = new char[4];

                    bufferPos = 0;
                    // Each '@' with at least eleven more characters after it yields two bytes from
                    // the four hex digits at offsets 8–11.
                    for (int i = 0; i + 11 < this.bytesRead; i++) {
                        if (fileBuffer[i] == '@') {
                            for (int j = 0; j < 4; j++) {
                                if (fileBuffer[i + 8 + j] >= '0' && fileBuffer[i + 8 + j] <= '9') {
                                    // Each case maps a hex digit to 0–15; for example, 1A2b
                                    // becomes 0x1A and 0x2B. A character outside these ranges
                                    // leaves str1[j] at its value from the previous match.
                                    str1[j] = (char) (fileBuffer[i + 8 + j] - 0x30);
                                } else if (fileBuffer[i + 8 + j] >= 'A' && fileBuffer[i + 8 + j] <= 'F') {
                                    str1[j] = (char) (fileBuffer[i + 8 + j] - 0x37);
                                } else if (fileBuffer[i + 8 + j] >= 'a' && fileBuffer[i + 8 + j] <= 'f') {
                                    str1[j] = (char) (fileBuffer[i + 8 + j] - 0x57);
                                }
                            }

                            char tmp1 = (char) (str1[0] * 16 + str1[1]);
                            char tmp2 = (char) (str1[2] * 16 + str1[3]);

                            firmwareBytes[bufferPos] = tmp1;
                            firmwareBytes[(bufferPos + 1)] = tmp2;
                            bufferPos += 2;

                            // These are reset on every match, so after the loop totalLength equals
                            // the decoded byte count when at least one '@' was found.
                            blockLength = 0;
                            blockCounter = 0;
                            totalLength = bufferPos;
                        }

                    }

                    progress.setLoaded(true);
                    progress.setTotalSize(bufferPos);
                    sendProgressBroadcast();

                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Read and not-found failures broadcast a fresh progress object, so listeners
                    // see loaded as false.
                    progress = new LibraFirmwareProgress();
                    sendProgressBroadcast();
                    return false;
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();

                Log.v(this.toString(), "File not found for reading.");
                progress = new LibraFirmwareProgress();
                sendProgressBroadcast();
            }


        } else {
            return false;
        }

        return false;
    }

    private void sendProgressBroadcast() {
        Intent intent = new Intent("firmwareUpdateProgressCallback");
        intent.putExtra("getObject", progress);
        // The token is a monotonic elapsed-realtime timestamp in nanoseconds.
        intent.putExtra("token", SystemClock.elapsedRealtimeNanos());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
