/*
 * Turns the heart rate readings of a HeartRateHandler into averaged reports for a
 * HeartRateReceiver, and passes the handler's pairing and status callbacks on to that receiver.
 * startListening either starts sampling right away or starts pairing. Either way it schedules a
 * SampleTask that polls the handler once a second and feeds the newest readings to
 * reportHeartRate. A status of 1 from the handler stops listening before the receiver hears of it.
 */
package com.selrilin;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatMonitor implements HeartRateHandler.HeartRateCallback {

	static final String LOG_TAG = "HeartBeat";

	/**
	 * Static, so one setReportInterval call applies to every monitor.
	 */
	private static int reportIntervalMs = 1500;

	private final HeartRateReceiver receiver;
	private final HeartRateHandler handler;
	private boolean listening;
	private Timer scanTimer;
	private TimerTask scanTask;
	private int lastHr;
	private long lastReportTime;
	private final Context context;
	/**
	 * -1 before any device is known and after a pairing time-out; 0x10 after stopListening.
	 */
	private int deviceId = -1;
	static boolean LOGGING_ENABLED = true;
	static String rawDataFolderPath = ".";

	public HeartBeatMonitor(Context context, HeartRateReceiver receiver, short threshold) {
		this.context = context;
		this.receiver = receiver;
		handler = new HeartRateHandler(context, threshold);
		handler.setListener(this);
	}

	private void reportHeartRate(List<Integer> hrList) {
		int hrListSum = 0;
		for (Integer i : hrList) {
			hrListSum += i;
		}
		// Integer mean with the fraction dropped, e.g. 70, 72 and 75 give 217 / 3 = 72. The list
		// is never empty here because SampleTask adds a reading before it calls.
		final int hr = hrListSum / hrList.size();
		final long millis = System.currentTimeMillis();
		// Reports when the mean changes, or when it stays the same and at least reportIntervalMs
		// have passed. With 1500 ms and one poll per second, an unchanged value goes out on every
		// second poll.
		if (lastHr != hr || lastReportTime + reportIntervalMs <= millis) {
			Log.d(LOG_TAG, "sampleHeartBeat::onHrSampleReceived: " + hr + ", " + millis);
			receiver.onHeartBeatReceived(hr, millis);
			lastHr = hr;
			lastReportTime = millis;
		}
	}

	/**
	 * Returns whether a wired headset is plugged in.
	 * 
	 * @param context
	 *            (non-null)
	 */
	public final static boolean isHeadsetPlugged(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio.isWiredHeadsetOn();
	}

	/**
	 * @param deviceId
	 *            0 .. 15 for a known sensor, 16 for no sensor; any other
	 *            value starts pairing
	 * @return false if no headset is connected
	 */
	public boolean startListening(byte deviceId) {
		if (!handler.isHeadsetConnected()) {
			HeartBeatLog.logWarn(LOG_TAG, "no hardWare connected");
			return false;
		}
		Log.i(LOG_TAG, "startListening");
		scanTimer = new Timer();
		scanTask = new SampleTask();

		// deviceId is a byte, so any negative value or any value above 16 goes to pairing.
		if ((deviceId >= 0 && deviceId <= 15) || deviceId == 0x10) {
			this.deviceId = deviceId;
			handler.setDeviceId(deviceId);
			Log.i(LOG_TAG, "startListening: deviceId: " + deviceId + ", start sampling");
			handler.start();
			// Polls start at once here, but wait 500 ms in the pairing branch. The handler itself
			// switches from pairing to sampling, so this timer keeps running across that switch.
			scanTimer.scheduleAtFixedRate(scanTask, 0, 1000);
		} else {
			Log.i(LOG_TAG, "startListening: no deviceId -> startPairing");
			handler.startPairing();
			scanTimer.scheduleAtFixedRate(scanTask, 500, 1000);
		}
		listening = true;
		return true;
	}

	public void stopListening() {
		Log.i(LOG_TAG, "stopListening");
		handler.stop();
		if (scanTask != null)
			scanTask.cancel();
		if (scanTimer != null)
			scanTimer.cancel();
		scanTask = null;
		scanTimer = null;
		// 0x10 means no sensor, the same value startListening accepts for sampling without a
		// device id.
		deviceId = 0x10;
		listening = false;
	}

	public int getDeviceId() {
		return deviceId;
	}

	@Override
	public void onDeviceIdFound(byte mDeviceId) {
		// An id of 0x10 comes from a pairing time-out, and the receiver is not told of a pairing
		// then.
		if (mDeviceId == 0x10) {
			deviceId = -1;
			return;
		}
		this.deviceId = mDeviceId;
		receiver.onDevicePaired(mDeviceId);
	}

	@Override
	public void onStatusChange(int status) {
		HeartBeatLog.logDebug(LOG_TAG, "status: " + status);
		// Status 1 means no valid heart rate anymore. Listening is stopped first, so the receiver
		// is told only after the monitor has stopped.
		if (status == 1) {
			stopListening();
		}
		receiver.onConnectionStatusChanged(status);
	}

	/**
	 * @param intervalMs
	 *            >= 1000
	 */
	public void setReportInterval(int intervalMs) {
		reportIntervalMs = intervalMs < 1000 ? 1000 : intervalMs;
	}

	/**
	 * @param numOfBuffers
	 *            in [1, 50]
	 */
	public void setWindowSize(int numOfBuffers) {
		// A size outside 1..50 resets the window to 5 instead of keeping the old size.
		if (!handler.setWindowSize(numOfBuffers)) {
			handler.setWindowSize(5);
		}
	}

	public void setLogging(boolean enable) {
		LOGGING_ENABLED = enable;
	}

	public void setRawDataDir(String path) {
		rawDataFolderPath = path;
		// Opens a new raw data file, named after the current GMT time, in path/rawHRData.
		handler.startRawDataFile();
	}

	private class SampleTask extends TimerTask {
		private final List<Integer> hrSamples = new LinkedList<Integer>();

		@Override
		public void run() {
			final int newHr = handler.getHeartRate();
			// getHeartRate returns -1 for an invalid rate, so this check also drops invalid
			// readings.
			if (newHr < 30) {
				return;
			}

			hrSamples.add(newHr);
			// Keeps a moving window of the five newest readings.
			if (hrSamples.size() > 5) {
				hrSamples.remove(0);
			}
			reportHeartRate(hrSamples);
		}
	}

	/**
	 * Each method writes to the Android log only while LOGGING_ENABLED is set and none of its
	 * arguments is null.
	 */
	static class HeartBeatLog {
		public static void logError(String tag, String msg, Throwable e) {
			if (LOGGING_ENABLED && tag != null && msg != null && e != null)
				Log.e(tag, msg, e);
		}

		public static void logDebug(String tag, String msg) {
			if (LOGGING_ENABLED && tag != null && msg != null)
				Log.d(tag, msg);
		}

		public static void logInfo(String tag, String msg) {
			if (LOGGING_ENABLED && tag != null && msg != null)
				Log.i(tag, msg);
		}

		public static void logWarn(String tag, String msg) {
			if (LOGGING_ENABLED && tag != null && msg != null)
				Log.w(tag, msg);
		}

		public static void logVerbose(String tag, String msg) {
			if (LOGGING_ENABLED && tag != null && msg != null)
				Log.v(tag, msg);
		}
	}
}
