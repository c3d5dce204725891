/*
 * Writes raw 16-bit audio buffers to a file on its own background thread. Callers open a file,
 * call start(), then enqueue buffers. run() waits on this object while the queue is empty and
 * writes one buffer per pass. stop() clears the recording flag and wakes the thread so that it
 * exits.
 */
package com.selrilin;

import static com.selrilin.HeartBeatMonitor.LOG_TAG;

import com.selrilin.HeartBeatMonitor.HeartBeatLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RawDataWriter implements Runnable {

	private FileOutputStream mRawHrDataFile;
	private boolean mIsRecording = false;

	private final BlockingQueue<short[]> mSampleQueue = new LinkedBlockingQueue<short[]>();

	public RawDataWriter() {
	}

	public void open(String folderPath, String filePath) {
		try {
			if (mRawHrDataFile != null)
				mRawHrDataFile.close();
		} catch (IOException e) {
			HeartBeatLog.logWarn(LOG_TAG, e.getMessage());
		}
		File directory = new File(folderPath);
		if (!directory.exists())
			directory.mkdirs();
		try {
			// The two parts are joined without a separator, so folderPath must end with one.
			mRawHrDataFile = new FileOutputStream(new File(folderPath + filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void writeSamples(short[] samples) {
		try {
			// Two bytes per sample, in the ByteBuffer's default big-endian order.
			ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2);
			for (final short v : samples) {
				buffer.putShort(v);
			}
			mRawHrDataFile.write(buffer.array());
		} catch (Exception e) {
			HeartBeatLog.logWarn(LOG_TAG, e.getMessage());
		}
	}

	public void start() {
		try {
			mIsRecording = true;
			new Thread(this, "HeartRateLogger").start();
		} catch (Exception e) {
			HeartBeatLog.logWarn(LOG_TAG, e.getMessage());
		}
	}

	@Override
	public void run() {
		// The loop ends only when mIsRecording turns false, which stop() does.
		while (mIsRecording) {
			synchronized (this) {
				if (mSampleQueue.isEmpty()) {
					try {
						// enqueue and stop both notify under this same lock, so a buffer added
						// after the empty check still wakes the thread.
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			// Buffers still queued when stop() clears the flag are not written.
			if (mIsRecording) {
				if (!mSampleQueue.isEmpty()) {
					writeSamples(mSampleQueue.poll());
				}
			}
		}
	}

	public void stop() {
		synchronized (this) {
			mIsRecording = false;
			notify();
		}
	}

	public void enqueue(final short[] sample) {
		synchronized (this) {
			mSampleQueue.add(sample);
			notify();
		}
	}
}
