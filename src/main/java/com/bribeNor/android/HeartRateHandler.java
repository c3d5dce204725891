/*
 * Turns audio from the wired headset input into a heart rate, reading 16-bit mono samples at 8000
 * Hz and treating any sample whose absolute value reaches the threshold as a pulse. Pairing runs
 * on its own thread, which reads blocks and classifies the latest two gaps between pulses as a
 * device id 0x00..0x0f; three equal ids in a row report that id and call start(). If no id is
 * found within about 6 seconds of audio, 0x10 is reported and start() runs with a 12-second
 * no-signal check. start() runs a sampling thread that feeds each beat to updateHeartRate, which
 * keeps the moving average that getHeartRate reads from another thread. The counters, offsets and
 * sample lists are shared by both threads and cleared by resetState at the start of each thread
 * and in stop().
 */
package com.bribeNor.android;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.bribeNor.android.BribeNor.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

class HeartRateHandler {

	/**
	 * onStrapPaired receives 0x10 when pairing times out without a match; onStatusChanged receives
	 * the BribeNor STATUS_ constants.
	 */
	interface OnStrapPairedListener {
		void onStrapPaired(byte deviceId);

		void onStatusChanged(int status);
	}

	/**
	 * Both worker threads call this without a null check, so it has to be set before startPairing
	 * or start.
	 */
	protected OnStrapPairedListener listener;

	private final AudioManager audioManager;
	private final int minBufferSize;
	private final int bufferSize;
	/**
	 * Buffers read since the last resetState; divided by blocksPerSecond it gives the elapsed
	 * seconds used as the time base for pulses.
	 */
	private long blockCount;
	private AudioRecord audioRecord;
	private Thread pairingThread;
	private Thread audioThread;
	/**
	 * Accepted beats-per-minute values; once the list grows past hrWindowSize the oldest is
	 * dropped and heartRate becomes their mean.
	 */
	private final ArrayList<Float> hrSamples = new ArrayList<Float>();
	/**
	 * Gaps in seconds between successive pulses, cleared after each gap pattern has been checked.
	 */
	private final ArrayList<Double> pulseTimes = new ArrayList<Double>();
	/**
	 * Ids detected in a row during pairing; three equal entries finish pairing.
	 */
	private final ArrayList<Byte> pairingHistory = new ArrayList<Byte>();
	private final Context context;
	private int hrWindowSize = 5;
	/**
	 * Overwritten in the constructor; with a 1024-sample buffer it becomes 8000 / 1024 = 7.8125.
	 */
	private double blocksPerSecond = 5;
	private int heartRate = 0;
	/**
	 * 0x10 means no paired strap: every pulse then counts as a beat and the skip after a pulse is
	 * s4 samples instead of 312.
	 */
	private byte deviceId = 0x10;
	private short threshold;
	private TimerTask timeOutTask;
	private Timer timeOutTimer;
	private int invalidCount = 0;
	/**
	 * Instantaneous rate taken from the gap between the last two accepted beats.
	 */
	private float ppm = 0;
	private double lastBeatTime = 0;
	private double lastPulseTime = 0;
	private long lastValidTime = 0;
	private long lastHrTime = 0;
	private static final int SAMPLE_RATE = 8000;
	/**
	 * Samples still to skip at the start of the next buffer when the skip after a pulse runs past
	 * the end of the current one.
	 */
	private int sampleOffset = 0;
	/**
	 * 8 * 240 = 1920 samples, which is 240 ms at 8000 Hz.
	 */
	private static final int s4 = (int) ((((double) SAMPLE_RATE) / 1000) * 240);

	private class GetAudioBufferRunnable implements Runnable {
		@Override
		public void run() {
			Log.warn("HeartBeat", "getAudioBufferRunnable::run");

			// set wakelock
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen is off, so reading goes
			// on until the loop ends.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "getAudioBufferWakeLock");
			wl.acquire();
			Log.info("HeartBeat", "acquired wakeLock");

			resetState();
			while (!Thread.currentThread().isInterrupted()) {

				// Unplugging the headset ends sampling.
				if (!audioManager.isWiredHeadsetOn()) {
					break;
				}

				processAudioBuffer();

				try {
					// Sleeps for 80% of a buffer's duration, so reads keep up with the recorder;
					// for example a 1024-sample buffer gives 800 * 1024 / 8000 = 102 ms.
					Thread.sleep((800 * bufferSize / SAMPLE_RATE));
				} catch (InterruptedException e) {
					// The interrupt flag is cleared when sleep throws, so the loop condition would
					// not see it; breaking here is what ends the thread.
					break;
				}

			}

			// release wakeLock
			wl.release();
			Log.info("HeartBeat", "released wakeLock");
		}
	}

	/**
	 * The file is named from the current GMT time with spaces and colons turned into underscores;
	 * it relies on fileLogger having been created in the constructor under the same loggingEnabled
	 * flag.
	 */
	final void saveRawData() {
		if (BribeNor.loggingEnabled) {
			Date d = new Date();
			fileLogger.open(BribeNor.logDirectory + File.separator + "rawHRData" + File.separator,
					d.toGMTString().replace(" ", "_").replace(":", "_") + ".bin");
		}
	}

	private HeartRateFileLogger fileLogger;

	HeartRateHandler(Context context, short threshold) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// get values for audio mic
		minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// The recorder is later given five times this size as its internal buffer, while each read
		// takes one bufferSize block.
		bufferSize = minBufferSize;
		blocksPerSecond = ((float) SAMPLE_RATE) / bufferSize;
		blockCount = 0;
		this.threshold = threshold;

		if (BribeNor.loggingEnabled) fileLogger = new HeartRateFileLogger();
	}

	/**
	 * The recorder is created only when none exists, so after pairing the same recording goes on;
	 * exceptions are logged, not thrown.
	 */
	final synchronized void start() {
		try {
			if (BribeNor.loggingEnabled) fileLogger.start();

			Log.info("HeartBeat", "HeartRateHandler::start");
			long ts;
			if (audioRecord == null) {
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 5);
				ts = System.currentTimeMillis();
				audioRecord.startRecording();
				Log.info("HeartBeat", "HeartRateHandler::start, started recording, "
						+ (System.currentTimeMillis() - ts));
			}
			audioThread = new Thread(new GetAudioBufferRunnable(), "HeartBeat::getAudioSampleThread");
			audioThread.setPriority(Thread.MAX_PRIORITY);
			audioThread.start();
		} catch (Exception e) {
			Log.error("HeartBeat", "ex while start", e);
		}
	}

	/**
	 * Returns a fresh bufferSize array; when the read throws, the samples stay zero.
	 */
	private synchronized short[] readSamples() {
		short[] audioBuffer = new short[bufferSize];
		try {
			audioRecord.read(audioBuffer, 0, audioBuffer.length);
		} catch (Exception e) {
			Log.error("HeartBeat", "ex while dumping", e);
		}
		return audioBuffer;
	}

	/**
	 * Scans one buffer for threshold crossings; with a known strap a pulse only counts as a beat
	 * when its gap matches that strap's pattern, otherwise every pulse goes to updateHeartRate.
	 */
	private synchronized void processAudioBuffer() {
		long ts = SystemClock.elapsedRealtime();
		short[] audioBuffer = new short[bufferSize];
		final int AUDIO_IN_PEAK_THRESHOLD = this.threshold;

		try {
			audioRecord.read(audioBuffer, 0, audioBuffer.length);
		} catch (Exception e) {
			Log.error("HeartBeat", "ex while dumping", e);
		}

		if (BribeNor.loggingEnabled) {
			fileLogger.enqueue(audioBuffer);
		}

		blockCount++;

		if (ts - lastValidTime > 10000) {
			// no valid beat for 10 seconds: drop the collected heart-rates
			hrSamples.clear();
			ppm = 0;
			heartRate = 0;
		}

		// When the pending skip covers the whole buffer, nothing is scanned and the skip shrinks
		// by one buffer length.
		if (sampleOffset < audioBuffer.length) {

			if (sampleOffset < 0) {
				sampleOffset = 0;
			}
			for (int i = sampleOffset; i < audioBuffer.length; i++) {
				// Reset on every sample so the offset stays zero unless a pulse sets it below.
				sampleOffset = 0;
				try {
					int absValue = Math.abs(audioBuffer[i]);
					if (absValue >= AUDIO_IN_PEAK_THRESHOLD) {
						// Example: a pulse at i = 1000 in a 1024-sample buffer with a known strap
						// gives peakPos 1312 and sampleOffset 288, so the loop ends and the next
						// buffer is scanned from sample 288.
						int peakPos = i + (deviceId == (byte) 0x10 ? s4 : 312);
						sampleOffset = peakPos - audioBuffer.length;
						// continue scanning behind the skipped samples
						i = peakPos;

						// absolute time in seconds (0-based)
						double pulseTime = (peakPos / (double) SAMPLE_RATE) + (blockCount / blocksPerSecond);

						if (deviceId != 0x10) {

							double beatDist = pulseTime - lastPulseTime;
							lastPulseTime = pulseTime;

							pulseTimes.add(beatDist);

							// Expected first gap in seconds for each group of four ids.
							double s = 0.07;
							switch (deviceId) {
							case 0x00:
							case 0x01:
							case 0x02:
							case 0x03:
								s = 0.05;
								break;

							case 0x04:
							case 0x05:
							case 0x06:
							case 0x07:
								s = 0.06;
								break;

							case 0x08:
							case 0x09:
							case 0x0a:
							case 0x0b:
								s = 0.07;
								break;

							case 0x0c:
							case 0x0d:
							case 0x0e:
							case 0x0f:
								s = 0.04;
								break;
							}

							// A pulse counts as a beat when its gap is within 3 ms of the expected
							// one, for example 0.058 to 0.062 s for id 0x05.
							boolean beat = Math.abs(beatDist - s) < 0.003;
							if (beat) {
								if (pulseTimes.size() >= 2) {
									double dist = 0;
									boolean valid = false;
									if (pulseTimes.size() >= 2) {
										// Sums the earlier gaps from the second-to-last one
										// backwards, stopping at index 1, and accepts once the
										// running sum lies within 3 ms of the id's second gap, for
										// example 0.1 s for id 0x05.
										for (int j = pulseTimes.size() - 2; j > 0; j--) {
											dist += pulseTimes.get(j);
											// [seconds]

											double s1 = 80d / 1000d;
											double s2 = 100d / 1000d;
											double s3 = 120d / 1000d;
											double s4 = 140d / 1000d;

											double compare = s1;
											switch (deviceId) {
											case 0x00:
											case 0x04:
											case 0x08:
											case 0x0c:
												compare = s1;
												break;

											case 0x01:
											case 0x05:
											case 0x09:
											case 0x0d:
												compare = s2;
												break;

											case 0x02:
											case 0x06:
											case 0x0a:
											case 0x0e:
												compare = s3;
												break;

											case 0x03:
											case 0x07:
											case 0x0b:
											case 0x0f:
												compare = s4;
												break;
											}

											if (Math.abs(dist - compare) <= 0.003) {
												valid = true;
												break;
											}
										}

									}
									if (valid) {
										lastValidTime = ts;
										// valid combination
										updateHeartRate(pulseTime, ts);
									} else {
										if (pulseTimes.size() >= 2) {
											for (int j = pulseTimes.size() - 2; j > 0; j--) {
												dist += pulseTimes.get(j);
											}

										}
									}

									pulseTimes.clear();
								}
							}
						} else {
							// Without a strap id every pulse is taken as a beat.
							lastValidTime = ts;
							updateHeartRate(pulseTime, ts);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			sampleOffset -= audioBuffer.length;
		}
	}

	/**
	 * ppm changes only when more than 0.25 s have passed since the last beat; a 0.8 s gap gives 60
	 * / 0.8 = 75.
	 */
	private void updateHeartRate(double pulseTime, long ts) {

		if (pulseTime - lastBeatTime > 0.25f) {
			// ignore pulses faster than 240 bpm
			ppm = (float) (60d / (pulseTime - lastBeatTime));

			lastBeatTime = pulseTime;
		}

		if (isHrValid()) {
			hrSamples.add(ppm);
			lastHrTime = ts;
			invalidCount = 0;
		} else {

			// After 20 seconds without a valid rate, NO_SIGNAL is reported, and BribeNor stops
			// listening when it receives that status.
			if (ts - lastHrTime > 20000) {
				// no valid heart-rate for 20 seconds
				hrSamples.clear();
				heartRate = 0;
				listener.onStatusChanged(BribeNor.STATUS_NO_SIGNAL);
			}

			invalidCount++;
		}

		// Averaging starts only once there are more samples than the window; with a window of 5
		// the sixth value drops the oldest. The compound assignment truncates the sum to an int
		// after each addition.
		if (hrSamples.size() > hrWindowSize) {
			hrSamples.remove(0);
			int hrSum = 0;
			for (Float k : hrSamples) {
				hrSum += k;
			}
			heartRate = hrSum / hrSamples.size();
		}
	}

	/**
	 * ppm must lie strictly between 30 and 240 and, once an average of 29 or more exists, within
	 * 30 of it.
	 */
	private boolean isHrValid() {
		boolean valid = (ppm > 30) // minimum heartRate
				&& (ppm < 240) // maximum heartRate
				&& (heartRate + 1 < 30 || Math.abs(ppm - heartRate) <= 30);

		Log.verbose("HeartBeat", "HeartRateHandler::isHrValid: " + valid + ", ppm: " + ppm + ", hr: " + heartRate
				+ " invalidCount: " + invalidCount);
		return valid;
	}

	/**
	 * Returns true when the size is unchanged or within 1..50; otherwise the size is kept and
	 * false is returned.
	 */
	final boolean setHrWindowSize(int windowSize) {
		boolean result = true;
		if (hrWindowSize != windowSize) {
			if (windowSize > 0 && windowSize <= 50) {
				hrWindowSize = windowSize;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Worker threads are interrupted, not joined, so one of them may still finish its current
	 * buffer while the recorder is stopped and released.
	 */
	final synchronized void stop() {
		Log.info("HeartBeat", "HeartRateHandler::stop");
		long ts = System.currentTimeMillis();

		resetState();

		if (pairingThread != null) {
			pairingThread.interrupt();
		}
		if (audioThread != null) {
			audioThread.interrupt();
		}
		if (fileLogger != null) {
			fileLogger.stop();
		}
		if (timeOutTask != null) {
			timeOutTask.cancel();
		}
		if (timeOutTimer != null) {
			timeOutTimer.cancel();
		}

		pairingThread = null;
		audioThread = null;

		// The recorder is stopped while it is recording and released in either case.
		if (audioRecord != null) {
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
			}
			audioRecord.release();
			audioRecord = null;
		}

		Log.info("HeartBeat", "HeartRateHandler::stopped: " + (System.currentTimeMillis() - ts));
	}

	/**
	 * Returns the average plus one while ppm is valid, else -1; BribeNor's timer task ignores
	 * values below 30.
	 */
	final int getHeartRate() {
		return isHrValid() ? heartRate + 1 : -1;
	}

	final boolean isHeadsetConnected() {
		return audioManager.isWiredHeadsetOn();
	}

	final void setDeviceId(byte newDeviceId) {
		deviceId = newDeviceId;
	}

	/**
	 * Like start, it reuses an existing recorder and only adds the pairing thread.
	 */
	final void startPairing() {
		try {
			Log.info("HeartBeat", "heartRateHandler::startPairing");

			if (audioRecord == null) {
				long ts = System.currentTimeMillis();
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 5);
				audioRecord.startRecording();
				Log.info("HeartBeat", "HeartRateHandler::startPairing, started " + (System.currentTimeMillis() - ts));
			}

			pairingThread = new Thread(new DoPairingRunnable(), "HeartBeat::doPairingThread");
			pairingThread.setPriority(Thread.MAX_PRIORITY);
			pairingThread.start();
		} catch (Exception e) {
			Log.error("HeartBeat", "ex while startPairing", e);
		}
	}

	final void setListener(OnStrapPairedListener listener) {
		this.listener = listener;
	}

	private void resetState() {
		invalidCount = 0;
		ppm = 0;
		blockCount = 0;
		lastBeatTime = 0;
		lastPulseTime = 0;
		lastValidTime = 0;
		// Set to the current time rather than zero, so the 20-second no-signal check in
		// updateHeartRate starts fresh.
		lastHrTime = SystemClock.elapsedRealtime();
		sampleOffset = 0;
		heartRate = 0;
		hrSamples.clear();
		pairingHistory.clear();
	}

	private class DoPairingRunnable implements Runnable {

		@Override
		public void run() {
			Log.warn("HeartBeat", "doPairingRunnable::run");

			resetState();

			while (!Thread.currentThread().isInterrupted()) {

				if (!audioManager.isWiredHeadsetOn()) {
					break;
				}
				short[] audioBuffer = readSamples();
				blockCount++;

				// Integer seconds of audio read must exceed 5; with 1024-sample buffers that
				// happens at block 47, since 47 * 1024 / 8000 = 6.
				if (blockCount * audioBuffer.length / SAMPLE_RATE > 5) {
					Log.info("HeartBeat", "pairing timeOut");
					deviceId = (byte) 0x10;
					listener.onStrapPaired(deviceId);
					listener.onStatusChanged(BribeNor.STATUS_PAIRING);
					if (timeOutTimer != null) {
						timeOutTimer.cancel();
					}
					timeOutTimer = new Timer();
					timeOutTask = new TimeOutTimerTask();
					timeOutTimer.schedule(timeOutTask, 12000);
					// Sampling continues from this thread without a strap id, and the break then
					// ends pairing.
					start();
					break;
				}

				final int AUDIO_IN_PEAK_THRESHOLD = threshold;

				if (sampleOffset < audioBuffer.length) {

					if (sampleOffset < 0) {
						sampleOffset = 0;
					}
					for (int i = sampleOffset; i < audioBuffer.length; i++) {
						sampleOffset = 0;
						if (Math.abs(audioBuffer[i]) >= AUDIO_IN_PEAK_THRESHOLD) {
							lastValidTime = SystemClock.elapsedRealtime();

							int peakPos = i + 312;
							sampleOffset = peakPos - audioBuffer.length;
							// continue scanning behind the skipped samples
							i = peakPos;
							// absolute time in seconds (0-based)
							double pulseTime = (peakPos / (double) SAMPLE_RATE) + (blockCount / blocksPerSecond);
							double beatDist = pulseTime - lastPulseTime;

							pulseTimes.add(beatDist);

							// The longest expected latest gap is 70 ms, so 70 ms plus the 3 ms
							// tolerance is the cutoff.
							if (beatDist < 0.07300000000000001 && pulseTimes.size() >= 2) {

								double s1 = 50;
								double s2 = 80;
								double s3 = 100;
								double s4 = 120;

								// This local id hides the field and stays 0x10 unless both gaps
								// match a pattern.
								byte deviceId = 0x10;

								if (pulseTimes.size() >= 2) {

									// This local holds the latest gap, not a time, and hides the
									// field of the same name.
									double lastPulseTime = pulseTimes.get(pulseTimes.size() - 1);
									double otherPulseTime = pulseTimes.get(pulseTimes.size() - 2);

									// The latest gap picks the group (50 ms for 0x00..0x03, 60 ms
									// for 0x04..0x07, 70 ms for 0x08..0x0b, 40 ms for 0x0c..0x0f),
									// and the gap before it picks within the group (80, 100, 120
									// or 140 ms); gaps of 100 ms then 60 ms give 0x05.
									if (Math.abs(lastPulseTime - (s1 / 1000)) <= 0.003) {
										if (Math.abs(otherPulseTime - (s2 / 1000)) <= 0.003) {
											deviceId = 0x00;
										} else if (Math.abs(otherPulseTime - (s3 / 1000)) <= 0.003) {
											deviceId = 0x01;
										} else if (Math.abs(otherPulseTime - (s4 / 1000)) <= 0.003) {
											deviceId = 0x02;
										} else if (Math.abs(otherPulseTime - ((s4 + 20) / 1000)) <= 0.003) {
											deviceId = 0x03;
										}
									} else if (Math.abs(lastPulseTime - ((s1 + 10) / 1000)) <= 0.003) {
										if (Math.abs(otherPulseTime - (s2 / 1000)) <= 0.003) {
											deviceId = 0x04;
										} else if (Math.abs(otherPulseTime - (s3 / 1000)) <= 0.003) {
											deviceId = 0x05;
										} else if (Math.abs(otherPulseTime - (s4 / 1000)) <= 0.003) {
											deviceId = 0x06;
										} else if (Math.abs(otherPulseTime - ((s4 + 20) / 1000)) <= 0.003) {
											deviceId = 0x07;
										}
									} else if (Math.abs(lastPulseTime - ((s1 + 20) / 1000)) <= 0.003) {
										if (Math.abs(otherPulseTime - (s2 / 1000)) <= 0.003) {
											deviceId = 0x08;
										} else if (Math.abs(otherPulseTime - (s3 / 1000)) <= 0.003) {
											deviceId = 0x09;
										} else if (Math.abs(otherPulseTime - (s4 / 1000)) <= 0.003) {
											deviceId = 0x0a;
										} else if (Math.abs(otherPulseTime - ((s4 + 20) / 1000)) <= 0.003) {
											deviceId = 0x0b;
										}
									} else if (Math.abs(lastPulseTime - ((s1 - 10) / 1000)) <= 0.003) {
										if (Math.abs(otherPulseTime - (s2 / 1000)) <= 0.003) {
											deviceId = 0x0c;
										} else if (Math.abs(otherPulseTime - (s3 / 1000)) <= 0.003) {
											deviceId = 0x0d;
										} else if (Math.abs(otherPulseTime - (s4 / 1000)) <= 0.003) {
											deviceId = 0x0e;
										} else if (Math.abs(otherPulseTime - ((s4 + 20) / 1000)) <= 0.003) {
											deviceId = 0x0f;
										}
									}
								}

								// The field is written even when nothing matched, which leaves it
								// at 0x10.
								HeartRateHandler.this.deviceId = deviceId;

								if (deviceId != 0x10) {
									pairingHistory.add(HeartRateHandler.this.deviceId);

									// Only the last three ids are compared; a mismatch drops the
									// oldest, so pairing needs three equal detections in a row.
									if (pairingHistory.size() >= 3) {

										boolean sameEntries = true;

										for (int j = 1; j < 3; j++) {
											sameEntries = sameEntries && (pairingHistory.get(0) == pairingHistory.get(j));
										}

										if (sameEntries) {
											Log.info("HeartBeat", "pairing detected: " + (int) HeartRateHandler.this.deviceId);

											listener.onStrapPaired(HeartRateHandler.this.deviceId);
											start();
											return;
										} else {
											pairingHistory.remove(0);
										}
									}
								}
								pulseTimes.clear();

							}
							// Each pulse becomes the reference for the next gap, whether or not a
							// pattern was checked.
							lastPulseTime = pulseTime;
						}
					}
					try {
						Thread.sleep((800 * bufferSize / SAMPLE_RATE));
					} catch (InterruptedException e) {
						break;
					}

				} else {
					sampleOffset -= audioBuffer.length;
					break;
				}
				continue;
			}
		}
	}

	/**
	 * Runs 12 seconds after a pairing timeout and reports NO_SIGNAL when the average is still 28
	 * or less.
	 */
	private class TimeOutTimerTask extends TimerTask {

		@Override
		public void run() {
			Log.info("HeartBeat", "timeOutTimerTask: timeOut: " + (getHeartRate() < 30));
			if (heartRate + 1 < 30) {
				listener.onStatusChanged(BribeNor.STATUS_NO_SIGNAL);
			}
		}
	}
}
