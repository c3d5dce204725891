/*
 * Sends a firmware image to a scale over GATT. loadFirmwareFile reads a text file from external
 * storage. For each '@' record it turns the four hex digits into two bytes, appends them to
 * firmwareBytes, and resets the block counters. After that, device replies to gattCallback drive
 * the transfer. Each 0xFB reply either repeats the current block (0xFE), moves on 1000 bytes and
 * writes the next block in 20-byte chunks, or, once fewer than 1000 remain, sends a closing 0xFB
 * 0x03 command. The loader and the callback share readOffset, blockSize and blockCounter, and
 * progress goes out as a local broadcast.
 */
package com.dradatro.android.btle.libra;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradatro.android.btle.api.FirmwareData;
import com.dradatro.android.btle.callback.NotifyCallback;
import com.dradatro.android.btle.libra.data.FirmwareProgress;
import com.dradatro.android.btle.libra.data.LibraDeviceConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FirmwareUpdater extends com.dradatro.android.btle.api.FirmwareUpdater {
	/**
	 * Handles device replies; it passes itself to each writeCommand, so the next reply lands here
	 * again.
	 */
	NotifyCallback gattCallback = new NotifyCallback() {

		@Override
		public void onReceived(byte[] value, BluetoothGattCharacteristic characteristic) {
			// Replies that do not start with 0xFB are ignored.
			if (value[0] == (byte) 0xFB) {
				// Builds a comma-separated hex dump for the verbose log; a two-byte reply logs as
				// FB,FE,.
				StringBuilder builder = new StringBuilder(value.length);
				for (int i = 0; i < value.length; i++) {
					builder.append(String.format("%02X,", value[i]));
				}
				Log.v("Firmware Updater", builder.toString());

				boolean writeNextBlock = false;
				// 0xFE in the second byte repeats the current block and leaves readOffset and
				// blockCounter unchanged.
				if (value[1] == (byte) 0xFE) {
					writeNextBlock = true;
				} else {
					// Here readOffset counts bytes not yet sent, and each reply uses up 1000. With
					// 2500 loaded, the first reply leaves 1500 and writes block 1 (bytes
					// 1000-1999). The second leaves 500 and writes block 2 as 500 bytes
					// (2000-2499). The third sends the closing command.
					if (readOffset >= 2000) {
						readOffset -= 1000;
						blockSize = 1000;
						blockCounter++;
						writeNextBlock = true;
					} else if (readOffset >= 1000 && readOffset < 2000) {
							readOffset -= 1000;
							blockSize = readOffset;
							blockCounter++;
							writeNextBlock = true;
					} else {
						// With fewer than 1000 left, this sends 0xFB 0x03 plus the first four
						// image bytes and writes no further block.
						byte cmd[] = new byte[6];
						cmd[0] = (byte) 0xFB;
						cmd[1] = (byte) 0x03;
						for (int i = 0; i < 4; i++) {
							cmd[i + 2] = (byte) firmwareBytes[i];
						}
						connection.writeCommand(cmd, gattCallback);
						writeNextBlock = false;
					}
				}
				if (writeNextBlock) {
					byte cmd_2[] = new byte[20];
					// Integer division, so a blockSize that is not a multiple of 20 leaves its
					// last few bytes unsent.
					for (int block = 0; block < blockSize / 20; block++) {
						for (int i = 0; i < 20; i++) {
							// The source offset is blockCounter*1000 + block*20, so block 2, chunk
							// 3 reads bytes 2060-2079.
							cmd_2[i] = (byte) firmwareBytes[block * 20 + i + blockCounter * 1000];
						}
						connection.writeData(cmd_2);

						// Waits 500 ms after each chunk and blocks the callback thread; a
						// 1000-byte block takes about 25 s.
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Reuses the chunk buffer, so this 20-byte 0xFB 0x01 command still holds the
					// last chunk's bytes 2-19 after its header.
					cmd_2[0] = (byte) 0xFB;
					cmd_2[1] = (byte) 0x01;
					connection.writeCommand(cmd_2, gattCallback);
					Log.v("Firmware Updater", "blockCounter=" + blockCounter);
					// Scaled so the blockCounter*1000 bytes before this block, out of totalLength,
					// give a percentage: 1*100000/2500 = 40.
					int progressValue = blockCounter * 100000 / totalLength;
					progress.setProgress(progressValue);
					sendProgressBroadcast();
				} else {
					// Reached after the closing 0xFB 0x03 command; the broadcast carries failed
					// cleared.
					progress.setFailed(false);
					sendProgressBroadcast();
				}
			}
		}

		@Override
		public void onPacketReceived() {
		}
	};
	
	private int bytesRead = 0;
	/**
	 * Holds the decoded byte count after loading, then the count of bytes not yet sent during the
	 * transfer.
	 */
	private int readOffset = 0;
	private int totalLength = 0;
	/**
	 * Length and index of the block being sent; each decoded record in the loader resets both to
	 * 0.
	 */
	private int blockSize = 0;
	private int blockCounter = 0;
	/**
	 * Each char holds one file character in rawText and one byte value from 0 to 255 in
	 * firmwareBytes.
	 */
	char[] rawText = new char[200000];
	char[] firmwareBytes = new char[50000];
	
	FirmwareProgress progress = new FirmwareProgress();

	public FirmwareUpdater(Context context, FirmwareData data) {
		super(context, data);
	}

	@Override
	public void start() {
		Log.e("Libra Firmware Updater", "Execute ...");
		if (loadFirmwareFile()) {
			
		}
	}

	/**
	 * Returns true when storage is mounted and reading succeeds, and false on a missing file or
	 * read error.
	 */
	private boolean loadFirmwareFile() {
		LibraDeviceConfig deviceConfig = (LibraDeviceConfig) data;
		boolean result = false;
		
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Log.v(this.toString(), "Media available!");

			result = true;

			File dir = Environment.getExternalStorageDirectory();
			File firmwareFile = new File(dir, deviceConfig.getFileName());
			try {
				FileReader file = new FileReader(firmwareFile);
				BufferedReader buffer = new BufferedReader(file, 8192);
				try {
					// A single read call takes at most 200000 characters; on an empty file it
					// returns -1, the scan below does not run, and the total is 0.
					this.bytesRead = buffer.read(this.rawText);
				
					char[] intBuf = new char[4];

					this.readOffset = 0;

					// each '@' marks a record whose hex digits start 8 characters later
					for (int j = 0; j + 11 < this.bytesRead; j++) {
						// The bound j + 11 < bytesRead keeps all four digits inside the text read.
						if (this.rawText[j] == (char) 0x40) {
							for (int i = 0; i < 4; i++) {
								// Maps an ASCII hex digit to its value: '0'-'9' minus 0x30,
								// 'A'-'F' minus 0x37, 'a'-'f' minus 0x57.
								if (this.rawText[j + 8 + i] >= 0x30 && this.rawText[j + 8 + i] <= 0x39)
									intBuf[i] = (char) (this.rawText[j + 8 + i] - 0x30);
								else if (this.rawText[j + 8 + i] >= 0x41 && this.rawText[j + 8 + i] <= 0x46)
									intBuf[i] = (char) (this.rawText[j + 8 + i] - 0x37);
								else if (this.rawText[j + 8 + i] >= 0x61 && this.rawText[j + 8 + i] <= 0x66)
									intBuf[i] = (char) (this.rawText[j + 8 + i] - 0x57);
							}
							// Digits 3F0A give b1 = 63 and b2 = 10.
							int b1 = intBuf[0] * 0x10 + intBuf[1];
							int b2 = intBuf[2] * 0x10 + intBuf[3];
							this.firmwareBytes[this.readOffset] = (char) b1;
							this.firmwareBytes[this.readOffset + 1] = (char) b2;
							this.readOffset += 2;

							this.blockSize = 0;
							this.blockCounter = 0;
							this.totalLength = this.readOffset;
						}
					}

					// Reports the load as complete, with total equal to the number of decoded
					// bytes.
					progress.setDone(true);
					progress.setTotal(this.readOffset);
					sendProgressBroadcast();
				} catch (IOException e) {
					e.printStackTrace();
					// Replaces the progress object, so the failure broadcast carries failed=true
					// without the earlier state.
					progress = new FirmwareProgress();
					progress.setFailed(true);
					sendProgressBroadcast();
					result = false;
				} finally {
					try {
						buffer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				
			} catch (FileNotFoundException e) {
				// A missing file sends no broadcast; only the false return reports it.
				e.printStackTrace();
				Log.v(this.toString(), "File not found for reading.");			
				result = false;
			}

		}
		return result;
	}
	
	/**
	 * LocalBroadcastManager delivers only inside this app process, under the action
	 * firmwareUpdateProgressCallback.
	 */
	private void sendProgressBroadcast() {
		Intent intent = new Intent("firmwareUpdateProgressCallback");
		intent.putExtra("getObject", progress);
		// A monotonic nanosecond stamp gives each broadcast its own token.
		intent.putExtra("token", SystemClock.elapsedRealtimeNanos());
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
