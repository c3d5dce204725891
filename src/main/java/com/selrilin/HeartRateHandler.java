/*
 * Finds pulses in 8 kHz mono microphone audio from a wired sensor and turns the time between beats
 * into beats per minute. startPairing runs PairingRunnable, which matches the gaps between peaks
 * to a device id 0..15 and then calls start(). start() runs AudioSampleRunnable, which calls
 * processAudioBuffer for each buffer it reads. Both paths share sampleOffset, intervals,
 * mBufferCount and the peak timestamps, and resetState clears these when each thread starts.
 * Results go out through getHeartRate, which the monitor polls, and through the HeartRateCallback,
 * which setListener must set before pairing or sampling begins.
 */
package com.selrilin;

import static com.selrilin.HeartBeatMonitor.LOG_TAG;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.selrilin.HeartBeatMonitor.HeartBeatLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

class HeartRateHandler {

	private final Context mContext;
	private final AudioManager mAudioManager;
	private Thread mPairingThread;
	private TimerTask mPairingTimeOutTask;
	private Timer mPairingTimer;
	private Thread mBufferThread;
	/**
	 * Samples per read, taken from AudioRecord.getMinBufferSize; the recorder itself is given five
	 * times this size.
	 */
	private final int mBufferSize;
	private final int minBufferSize;
	private RawDataWriter mRawDataWriter;
	private final ArrayList<Float> uiHrList = new ArrayList<Float>();
	/**
	 * Number of valid per-beat rates averaged into mHeartRate, kept in 1..50.
	 */
	private int mUiHrStbSize = 5;
	private AudioRecord mAudioRecorder;
	private long mBufferCount;
	/**
	 * With mBufferCount, this converts a buffer number into seconds, e.g. 1600 samples give 5.0,
	 * so buffer 10 starts at 2.0 s.
	 */
	private double mBuffersPerSecond = 5.0;
	private double mLastPeakTimeStamp = 0.0;
	protected HeartRateCallback mListener;
	private int mHeartRate = 0;
	private double mLastBeatTimeStamp;
	/**
	 * 0..15 for a known device. 0x10 means none, and then each single pulse counts as a beat.
	 */
	private byte mDeviceId = 0x10;
	private short mThreshold;
	private int invalidCount = 0;
	/**
	 * Beats per minute from the latest accepted gap between beats.
	 */
	private float ppm = 0.0F;
	/**
	 * Gaps in seconds between successive peaks, cleared once a pattern has been judged.
	 */
	private final ArrayList<Double> intervals = new ArrayList<Double>();
	private final ArrayList<Byte> pairingIds = new ArrayList<Byte>();
	private long lastValidPaketTimeStamp = 0;
	private long lastValidHRTimeStamp = 0;
	/**
	 * Samples still to skip at the start of the next buffer after a peak near the end of the
	 * previous one.
	 */
	private int sampleOffset = 0;

	HeartRateHandler(Context context, short threshold) {
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mBufferSize = minBufferSize;
		mBuffersPerSecond = 8000.0F / mBufferSize;
		mBufferCount = 0;
		mThreshold = threshold;
		if (HeartBeatMonitor.LOGGING_ENABLED)
			mRawDataWriter = new RawDataWriter();
	}

	public void startRawDataFile() {
		if (HeartBeatMonitor.LOGGING_ENABLED) {
			Date date = new Date();
			// The folder path ends with the separator because RawDataWriter.open joins the folder
			// and file name by plain concatenation.
			mRawDataWriter.open(HeartBeatMonitor.rawDataFolderPath + File.separator + "rawHRData" + File.separator,
					date.toGMTString().replace(" ", "_").replace(":", "_") + ".bin");
		}
	}

	/**
	 * Synchronized like processAudioBuffer, readBuffer and stop, so the recorder is not replaced
	 * during a read.
	 */
	synchronized void start() {
		try {
			if (HeartBeatMonitor.LOGGING_ENABLED)
				mRawDataWriter.start();
			HeartBeatLog.logInfo(LOG_TAG, "HeartRateHandler::start");
			// A recorder left open by startPairing is reused, so the switch from pairing to
			// sampling keeps the same recording.
			if (mAudioRecorder == null) {
				mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 5);
				long startTime = System.currentTimeMillis();
				mAudioRecorder.startRecording();
				HeartBeatLog.logInfo(LOG_TAG,
						"HeartRateHandler::start, started recording, " + (System.currentTimeMillis() - startTime));
			}
			mBufferThread = new Thread(new AudioSampleRunnable(), "HeartBeat::getAudioSampleThread");
			mBufferThread.setPriority(Thread.MAX_PRIORITY);
			mBufferThread.start();
		} catch (Exception e) {
			HeartBeatLog.logError(LOG_TAG, "ex while start", e);
		}
	}

	private synchronized short[] readBuffer() {
		short[] samples = new short[mBufferSize];
		try {
			mAudioRecorder.read(samples, 0, mBufferSize);
		} catch (Exception e) {
			HeartBeatLog.logError(LOG_TAG, "ex while dumping", e);
		}
		return samples;
	}

	private synchronized void processAudioBuffer() {
		long currTimeStamp = SystemClock.elapsedRealtime();
		final short[] samples = new short[mBufferSize];
		try {
			mAudioRecorder.read(samples, 0, mBufferSize);
		} catch (Exception e) {
			HeartBeatLog.logError(LOG_TAG, "ex while dumping", e);
		}
		if (HeartBeatMonitor.LOGGING_ENABLED)
			mRawDataWriter.enqueue(samples);
		mBufferCount++;

		// After 10 s with no valid pulse, the average and its list are cleared so that
		// getHeartRate stops reporting an old value.
		if (currTimeStamp - lastValidPaketTimeStamp > 10000) {
			uiHrList.clear();
			ppm = 0.0F;
			mHeartRate = 0;
		}
		// A skip longer than the whole buffer uses up this buffer and carries the rest forward,
		// e.g. 1920 left with 1600-sample buffers leaves 320 for the next one.
		if (sampleOffset >= samples.length) {
			sampleOffset -= samples.length;
			return;
		}
		// A negative offset means the skip ended inside the last buffer, so nothing is carried.
		if (sampleOffset < 0) {
			sampleOffset = 0;
		}
		for (int i = sampleOffset; i < samples.length; ++i) {
			sampleOffset = 0;
			try {
				if (Math.abs(samples[i]) >= mThreshold) {
					// skip the samples that belong to the detected pulse
					int offset = mDeviceId != 0x10 ? 312 : 1920;
					// Skips 312 samples (39 ms) for a known device and 1920 (240 ms) without one.
					// Any part that runs past the buffer end goes into sampleOffset, e.g. a peak
					// at 1500 in a 1600-sample buffer leaves 212.
					i += offset;
					sampleOffset = i - samples.length;
					// Peak time in seconds since the thread started: the index within this buffer
					// over 8000, plus the counted buffers converted to seconds.
					double nextTimeStamp = i / 8000.0 + mBufferCount / mBuffersPerSecond;
					if (mDeviceId != 0x10) {
						double deltaPeakTime = nextTimeStamp - mLastPeakTimeStamp;
						mLastPeakTimeStamp = nextTimeStamp;
						intervals.add(deltaPeakTime);
						// A packet ends only with a gap within 3 ms of the device's closing
						// interval. The gaps before it are then checked for the device's opening
						// interval, and the list is cleared whether or not they match.
						if (Math.abs(deltaPeakTime - intervalForDeviceId(mDeviceId)) < 0.003
								&& intervals.size() >= 2) {
							if (matchesIntervalPattern()) {
								lastValidPaketTimeStamp = currTimeStamp;
								onBeatDetected(nextTimeStamp, currTimeStamp);
							} else if (intervals.size() >= 2) {
								for (int j = intervals.size() - 2; j > 0; --j) {
									double deltaBeatTime = intervals.get(j);
								}
							}
							intervals.clear();
						}
					} else {
						lastValidPaketTimeStamp = currTimeStamp;
						onBeatDetected(nextTimeStamp, currTimeStamp);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onBeatDetected(double nextTimeStamp, long currTimeStamp) {
		// A gap of 0.8 s gives 60 / 0.8 = 75. Gaps of 0.25 s or less leave ppm at its previous
		// value, which is then checked and may be added again.
		if (nextTimeStamp - mLastBeatTimeStamp > 0.25) {
			ppm = (float) (60.0 / (nextTimeStamp - mLastBeatTimeStamp));
			mLastBeatTimeStamp = nextTimeStamp;
		}
		boolean ppmValid = isHrValid();
		if (ppmValid) {
			uiHrList.add(ppm);
			invalidCount = 0;
			lastValidHRTimeStamp = currTimeStamp;
		} else {
			// 20 s with no valid rate clears the average and reports status 1 to the listener.
			if (currTimeStamp - lastValidHRTimeStamp > 20000) {
				uiHrList.clear();
				mHeartRate = 0;
				mListener.onStatusChange(1);
			}
			invalidCount++;
		}
		// The average changes only once more than mUiHrStbSize values are held. With a window of
		// 5, the sixth value drops the oldest and the five left are averaged. sum is an int, so
		// each addition drops the fraction.
		if (uiHrList.size() > mUiHrStbSize) {
			uiHrList.remove(0);
			int sum = 0;
			for (Float hrValue : uiHrList) {
				sum += hrValue;
			}
			mHeartRate = sum / uiHrList.size();
		}
	}

	boolean isHrValid() {
		// Accepts only 30 < ppm < 240. Once the average reaches 29 or more, ppm must also lie
		// within 30 of it, e.g. an average of 70 rejects 105 but accepts 100.
		boolean valid = ppm > 30 && ppm < 240 && ((mHeartRate + 1 < 30) || (Math.abs(ppm - mHeartRate) <= 30));
		HeartBeatLog.logVerbose(LOG_TAG, "HeartRateHandler::isHrValid: " + valid + ", ppm: " + ppm + ", hr: "
				+ mHeartRate + " invalidCount: " + invalidCount);
		return valid;
	}

	boolean setWindowSize(int size) {
		if (mUiHrStbSize == size)
			return true;
		if (size >= 1 && size <= 50) {
			mUiHrStbSize = size;
			return true;
		}
		return false;
	}

	/**
	 * Interrupting the threads ends their loops at the next check or sleep. The recorder is then
	 * stopped and released here.
	 */
	synchronized void stop() {
		HeartBeatLog.logInfo(LOG_TAG, "HeartRateHandler::stop");
		long stopStart = System.currentTimeMillis();
		resetState();
		if (mPairingThread != null)
			mPairingThread.interrupt();
		if (mBufferThread != null)
			mBufferThread.interrupt();
		if (mPairingTimeOutTask != null)
			mPairingTimeOutTask.cancel();
		if (mPairingTimer != null)
			mPairingTimer.cancel();
		if (mRawDataWriter != null)
			mRawDataWriter.stop();
		mPairingThread = null;
		mBufferThread = null;
		if (mAudioRecorder != null) {
			// The recorder is stopped if it is still recording and released in either case.
			if (mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				mAudioRecorder.stop();
			}
			mAudioRecorder.release();
			mAudioRecorder = null;
		}
		HeartBeatLog.logInfo(LOG_TAG, "HeartRateHandler::stopped: " + (System.currentTimeMillis() - stopStart));
	}

	int getHeartRate() {
		// Returns -1 when the latest ppm fails the check; the monitor drops anything under 30.
		return isHrValid() ? mHeartRate + 1 : -1;
	}

	boolean isHeadsetConnected() {
		return mAudioManager.isWiredHeadsetOn();
	}

	void setDeviceId(byte deviceId) {
		this.mDeviceId = deviceId;
	}

	// Maps the last two peak intervals to a device id (0..15), 16 if none matches.
	private byte detectDeviceId() {
		byte id = 0x10;
		if (intervals.size() >= 2) {
			final double lastItem = intervals.get(intervals.size() - 1);
			final double firstItem = intervals.get(intervals.size() - 2);

			// The last gap picks the group: 0.05 s for ids 0-3, 0.06 for 4-7, 0.07 for 8-11 and
			// 0.04 for 12-15. The gap before it picks 0.08, 0.10, 0.12 or 0.14 within that group,
			// each within 3 ms, e.g. gaps of 0.10 then 0.06 give id 5.
			if (Math.abs(lastItem - intervalForDeviceId((byte) 0x00)) <= 0.003) {
				if (Math.abs(firstItem - 0.08) <= 0.003) {
					id = 0;
				} else if (Math.abs(firstItem - 0.10) <= 0.003) {
					id = 1;
				} else if (Math.abs(firstItem - 0.12) <= 0.003) {
					id = 2;
				} else if (Math.abs(firstItem - 0.14) <= 0.003) {
					id = 3;
				}
			} else if (Math.abs(lastItem - intervalForDeviceId((byte) 0x04)) <= 0.003) {
				if (Math.abs(firstItem - 0.08) <= 0.003) {
					id = 4;
				} else if (Math.abs(firstItem - 0.10) <= 0.003) {
					id = 5;
				} else if (Math.abs(firstItem - 0.12) <= 0.003) {
					id = 6;
				} else if (Math.abs(firstItem - 0.14) <= 0.003) {
					id = 7;
				}
			} else if (Math.abs(lastItem - intervalForDeviceId((byte) 0x08)) <= 0.003) {
				if (Math.abs(firstItem - 0.08) <= 0.003) {
					id = 8;
				} else if (Math.abs(firstItem - 0.10) <= 0.003) {
					id = 9;
				} else if (Math.abs(firstItem - 0.12) <= 0.003) {
					id = 10;
				} else if (Math.abs(firstItem - 0.14) <= 0.003) {
					id = 11;
				}
			} else if (Math.abs(lastItem - intervalForDeviceId((byte) 0x0C)) <= 0.003) {
				if (Math.abs(firstItem - 0.08) <= 0.003) {
					id = 12;
				} else if (Math.abs(firstItem - 0.10) <= 0.003) {
					id = 13;
				} else if (Math.abs(firstItem - 0.12) <= 0.003) {
					id = 14;
				} else if (Math.abs(firstItem - 0.14) <= 0.003) {
					id = 15;
				}
			}
		}
		return id;
	}

	private boolean matchesIntervalPattern() {
		if (intervals.size() < 2)
			return false;
		double expected = getExpectedInterval();
		double r = 0;
		// Sums gaps backwards from the one before the closing gap down to index 1, so index 0
		// never counts. E.g. gaps [0.9, 0.10, 0.05] for device 1 match at the first step.
		for (int i = intervals.size() - 2; i > 0; --i) {
			r += intervals.get(i);
			if (Math.abs(r - expected) > 0.003)
				continue;
			return true;
		}
		return false;
	}

	/**
	 * Opening interval per device, the same values detectDeviceId uses; ids 0, 4, 8, 12 and 0x10
	 * fall to 0.08.
	 */
	private double getExpectedInterval() {
		switch (mDeviceId) {
		case 0x01:
		case 0x05:
		case 0x09:
		case 0x0D:
			return 0.10;
		case 0x02:
		case 0x06:
		case 0x0A:
		case 0x0E:
			return 0.12;
		case 0x03:
		case 0x07:
		case 0x0B:
		case 0x0F:
			return 0.14;
		default:
			return 0.08;
		}
	}

	void startPairing() {
		try {
			HeartBeatLog.logInfo(LOG_TAG, "heartRateHandler::startPairing");
			if (mAudioRecorder == null) {
				long start = System.currentTimeMillis();
				mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 5);
				mAudioRecorder.startRecording();
				HeartBeatLog.logInfo(LOG_TAG,
						"HeartRateHandler::startPairing, started " + (System.currentTimeMillis() - start));
			}
			mPairingThread = new Thread(new PairingRunnable(), "HeartBeat::doPairingThread");
			mPairingThread.setPriority(Thread.MAX_PRIORITY);
			mPairingThread.start();
		} catch (Exception e) {
			HeartBeatLog.logError(LOG_TAG, "ex while startPairing", e);
		}
	}

	void setListener(HeartRateCallback listener) {
		mListener = listener;
	}

	/**
	 * Closing interval per device group; ids 8..11 and 0x10 share the 0.07 default.
	 */
	private double intervalForDeviceId(byte deviceId) {
		switch (deviceId) {
		case 0x00:
		case 0x01:
		case 0x02:
		case 0x03:
			return 0.05;
		case 0x04:
		case 0x05:
		case 0x06:
		case 0x07:
			return 0.06;
		case 0x0C:
		case 0x0D:
		case 0x0E:
		case 0x0F:
			return 0.04;
		default:
			return 0.07;
		}
	}

	private class PairingRunnable implements Runnable {
		@Override
		public void run() {
			HeartBeatLog.logWarn(LOG_TAG, "doPairingRunnable::run");
			final long PAIRING_SAMPLE_TIME = 5;
			short[] data;
			resetState();
			while (!Thread.currentThread().isInterrupted() && mAudioManager.isWiredHeadsetOn()) {
				data = readBuffer();
				mBufferCount++;
				// Whole seconds of audio read so far, in integer math; the time-out fires once
				// this exceeds 5.
				final long sampleTime = (mBufferCount * data.length) / 8000;
				if (sampleTime > PAIRING_SAMPLE_TIME) {
					HeartBeatLog.logInfo(LOG_TAG, "pairing timeOut");
					// On time-out, the listener gets id 0x10 and status 2. A 12 s timer is armed
					// to report status 1 if no rate forms, and sampling starts without a device
					// id.
					mDeviceId = 0x10;
					mListener.onDeviceIdFound(mDeviceId);
					mListener.onStatusChange(2);
					if (mPairingTimer != null)
						mPairingTimer.cancel();
					mPairingTimer = new Timer();
					mPairingTimeOutTask = new TimeoutTask();
					mPairingTimer.schedule(mPairingTimeOutTask, 12000L);
					start();
					return;
				}
				if (sampleOffset >= data.length) {
					sampleOffset -= data.length;
					return;
				}
				if (sampleOffset < 0) {
					sampleOffset = 0;
				}
				for (int i = sampleOffset; i < data.length; ++i) {
					sampleOffset = 0;
					if (Math.abs(data[i]) >= mThreshold) {
						lastValidPaketTimeStamp = SystemClock.elapsedRealtime();
						// Pairing always skips 312 samples after a peak, the same length used for
						// a known device.
						sampleOffset = 312;
						i += sampleOffset;
						sampleOffset = i - data.length;
						double timePointPeek = i / 8000.0 + mBufferCount / mBuffersPerSecond;
						double deltaPeakTime = timePointPeek - mLastPeakTimeStamp;
						intervals.add(deltaPeakTime);
						// 0.073 is the longest closing interval, 0.07, plus the 3 ms tolerance.
						// Longer gaps stay in intervals but never trigger detection.
						if (deltaPeakTime < 0.07300000000000001) {
							if (intervals.size() >= 2) {
								mDeviceId = detectDeviceId();
								if (mDeviceId != 0x10) {
									pairingIds.add(mDeviceId);
									// Pairing succeeds when the three oldest kept detections
									// agree; otherwise the oldest is dropped and the check repeats
									// with the next detection.
									if (pairingIds.size() >= 3) {
										boolean ided = true;
										for (int idx = 1; idx < 3; ++idx) {
											if (pairingIds.get(0) != pairingIds.get(idx)) {
												ided = false;
											}
										}
										if (ided) {
											HeartBeatLog.logInfo(LOG_TAG, "pairing detected: " + mDeviceId);
											mListener.onDeviceIdFound(mDeviceId);
											// start() runs on this pairing thread and reuses the
											// open recorder; returning ends pairing.
											start();
											return;
										}
										pairingIds.remove(0);
									}
								}
								intervals.clear();
							}
						}
						// Set after every peak, so each gap is measured from the previous peak.
						mLastPeakTimeStamp = timePointPeek;
					}
				}
				try {
					// Sleeps 80% of one buffer's duration, e.g. 160 ms for 1600 samples.
					int pause = mBufferSize * 800 / 8000;
					Thread.sleep(pause);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	private class AudioSampleRunnable implements Runnable {
		@Override
		public void run() {
			HeartBeatLog.logWarn(LOG_TAG, "getAudioBufferRunnable::run");
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running. It is released when the loop ends on an
			// interrupt or when the headset is removed.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "getAudioBufferWakeLock");
			wl.acquire();
			HeartBeatLog.logInfo(LOG_TAG, "acquired wakeLock");
			resetState();
			while (!Thread.currentThread().isInterrupted() && mAudioManager.isWiredHeadsetOn()) {
				processAudioBuffer();
				try {
					// Sleeps for one buffer's duration, e.g. 200 ms for 1600 samples.
					int pause = mBufferSize * 1000 / 8000;
					Thread.sleep(pause);
				} catch (InterruptedException e) {
					break;
				}
			}
			wl.release();
			HeartBeatLog.logInfo(LOG_TAG, "released wakeLock");
		}
	}

	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			HeartBeatLog.logInfo(LOG_TAG, "timeOutTimerTask: timeOut: " + (getHeartRate() < 30));
			// Status 1 follows only if, 12 s after the pairing time-out, no averaged rate of 29 or
			// more has formed.
			if (mHeartRate + 1 < 30)
				mListener.onStatusChange(1);
		}
	}

	interface HeartRateCallback {
		void onDeviceIdFound(byte mDeviceId);

		void onStatusChange(int status);
	}

	/**
	 * Runs at each thread start and on stop. lastValidHRTimeStamp is set to now, so the 20 s
	 * no-valid-rate limit counts from that moment.
	 */
	private void resetState() {
		invalidCount = 0;
		ppm = 0.0F;
		mBufferCount = 0;
		mLastBeatTimeStamp = 0.0;
		mLastPeakTimeStamp = 0.0;
		lastValidPaketTimeStamp = 0;
		lastValidHRTimeStamp = SystemClock.elapsedRealtime();
		sampleOffset = 0;
		mHeartRate = 0;
		uiHrList.clear();
		pairingIds.clear();
	}
}
