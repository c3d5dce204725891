package com.bribeNor.android;

import android.content.Context;
import android.media.AudioManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BribeNor implements HeartRateHandler.OnStrapPairedListener {

	static final boolean LOG_MODE_INFO = true;
	static final boolean LOG_MODE_ERR = true;
	static final boolean LOG_MODE_WARN = true;
	static final boolean LOG_MODE_DEBUG = true;
	static final boolean LOG_MODE_VERBOSE = true;

	public static final int STATUS_NO_SIGNAL = 1;
	public static final int STATUS_PAIRING = 2;

	static boolean loggingEnabled = true;
	static String logDirectory = ".";

	private class HeartRateTimerTask extends TimerTask {

		/**
		 * The last five reported rates are averaged before being passed to the listener.
		 */
		private final List<Integer> recentHeartRates = new LinkedList<Integer>();

		@Override
		public void run() {
			int heartRate = heartRateHandler.getHeartRate();
			// Rates below 30 are skipped, which includes the -1 that getHeartRate returns for an
			// invalid rate.
			if (heartRate < 30) {
				// invalid hr
				return;
			}

			recentHeartRates.add(heartRate);

			if (recentHeartRates.size() > 5) {
				recentHeartRates.remove(0);
			}

			int meanHr = 0;
			for (Integer hr : recentHeartRates) {
				meanHr += hr;
			}
			meanHr /= recentHeartRates.size();

			long now = System.currentTimeMillis();

			// fire listener if last-hr was different, or every x milliseconds
			if (lastHr != meanHr || lastCallbackTime + BribeNor.callbackIntervalMs <= now) {
				android.util.Log.d("HeartBeat", "bribeNor::onHrSampleReceived: " + meanHr + ", " + now);
				listener.onHeartRate(meanHr, now);

				lastHr = meanHr;
				lastCallbackTime = now;
			}

		}

	}

	private static int callbackIntervalMs = 1500;

	private final BribeNorListener listener;
	private final Context context;
	private int deviceId = -1;
	private boolean listening;
	private final HeartRateHandler heartRateHandler;
	private TimerTask hrTimerTask;
	private Timer timer;
	private long lastCallbackTime;
	private int lastHr;

	public BribeNor(final Context context, final BribeNorListener listener, final short threshold) {
		this.context = context;
		this.listener = listener;
		heartRateHandler = new HeartRateHandler(this.context, threshold);
		heartRateHandler.setListener(this);
	}

	/**
	 * Checks if a wired headset is connected to the device.<br>
	 * Returns true if connected, false otherwise.
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isHeadsetConnected(final Context context) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
	}

	/**
	 * Starts listening.<br>
	 * If you already know the used strap's device-id you should pass it here;
	 * any other value starts the pairing first.
	 * 
	 * @param deviceId
	 *            the ID of the used strap.
	 * @return returns true if listening started, false otherwise.
	 */
	public final boolean startListening(final byte deviceId) {
		// no headphones -> just return
		if (!heartRateHandler.isHeadsetConnected()) {
			Log.warn("HeartBeat", "no hardWare connected");
			return false;
		}

		android.util.Log.i("HeartBeat", "startListening");

		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		hrTimerTask = new HeartRateTimerTask();

		// unknown device id: start pairing and let the timer task wait half a second
		if (deviceId < 0 || deviceId > 15) {
			android.util.Log.i("HeartBeat", "startListening: no deviceId -> startPairing");
			heartRateHandler.startPairing();
			timer.scheduleAtFixedRate(hrTimerTask, 500, 1000);
		} else {
			this.deviceId = deviceId;
			heartRateHandler.setDeviceId(deviceId);
			android.util.Log.i("HeartBeat", "startListening: deviceId: " + deviceId + ", start sampling");
			heartRateHandler.start();
			timer.scheduleAtFixedRate(hrTimerTask, 0, 1000);
		}

		listening = true;
		return true;
	}

	/**
	 * Stops listening.
	 */
	public final void stopListening() {
		android.util.Log.i("HeartBeat", "stopListening");
		heartRateHandler.stop();

		if (hrTimerTask != null) {
			hrTimerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		hrTimerTask = null;
		timer = null;

		// After stopping, the id reads -1.
		deviceId = -1;

		listening = false;
	}

	/**
	 * Access the devices ID.
	 * 
	 * @return the devices ID if known, or -1 if not (found yet)
	 */
	public final int getDeviceId() {
		return deviceId;
	}

	@Override
	public final void onStrapPaired(final byte deviceId) {
		// 0x10 means pairing timed out, so the id stays unknown and the listener is not told.
		if (deviceId == 0x10) {
			this.deviceId = -1;
		} else {
			this.deviceId = deviceId;
			listener.onStrapPaired(deviceId);
		}
	}

	@Override
	public final void onStatusChanged(int status) {
		Log.debug("HeartBeat", "status: " + status);
		switch (status) {
		case STATUS_NO_SIGNAL:
			// No signal stops listening completely; the caller must call startListening again to
			// resume.
			stopListening();
			break;
		default:
			break;
		}
		listener.onStatusChanged(status);
	}

	/**
	 * Defines the time in milliseconds till the {@link BribeNorListener#onHeartRate(int, long)} callback is
	 * called again, even if the heart-rate value is still the same. Values below 1000 are raised to 1000.
	 * 
	 * @param callbackIntervalMs
	 */
	public static void setCallbackIntervalMs(int callbackIntervalMs) {
		if (callbackIntervalMs < 1000) callbackIntervalMs = 1000;
		BribeNor.callbackIntervalMs = callbackIntervalMs;
	}

	/**
	 * Sets the size of the moving window used for smoothing the heart-rate.<br>
	 * Values outside 1..50 reset the window size to 5.
	 * 
	 * @param windowSize
	 *            defines how many heart-rate values are averaged.
	 */
	public final void setHrWindowSize(final int windowSize) {
		if (!heartRateHandler.setHrWindowSize(windowSize)) {
			// A rejected size restores the default window of 5.
			heartRateHandler.setHrWindowSize(5);
		}
	}

	/**
	 * WARNING: Call this method BEFORE {@link #startListening(byte)}!<br>
	 * Always disables logging, whatever the argument.
	 * 
	 * @param logging
	 */
	public static void setLoggingEnabled(boolean logging) {
		loggingEnabled = false;
	}

	/**
	 * WARNING: Call this method BEFORE {@link #startListening(byte)}!<br>
	 * The specified directory will be suffixed with /rawHRData for writing logs.
	 * 
	 * @param logDir
	 */
	public final void setLogDirectory(String logDir) {
		logDirectory = logDir;
		// Opening the raw-data log is attempted only while logging is enabled.
		heartRateHandler.saveRawData();
	}

	static class Log {

		public static void error(String tag, String msg, Throwable thr) {
			if (LOG_MODE_ERR && loggingEnabled && tag != null && msg != null && thr != null) {
				android.util.Log.e(tag, msg, thr);
			}
		}

		/**
		 * Debug Message.
		 * 
		 * @param id
		 * @param msg
		 */
		public static void debug(String id, String msg) {
			if (LOG_MODE_DEBUG && loggingEnabled && id != null && msg != null) {
				android.util.Log.d(id, msg);
			}
		}

		/**
		 * Info Log Message.
		 * 
		 * @param id
		 * @param msg
		 */
		public static void info(final String id, final String msg) {
			if (LOG_MODE_INFO && loggingEnabled && id != null && msg != null) {
				android.util.Log.i(id, msg);
			}
		}

		/**
		 * Warning Log Message.
		 * 
		 * @param id
		 * @param msg
		 */
		public static void warn(String id, String msg) {
			if (LOG_MODE_WARN && loggingEnabled && id != null && msg != null) android.util.Log.w(id, msg);
		}

		/**
		 * Verbose Log Message.
		 * 
		 * @param id
		 * @param msg
		 */
		public static void verbose(String id, String msg) {
			if (LOG_MODE_VERBOSE && loggingEnabled && id != null && msg != null) android.util.Log.v(id, msg);
		}
	};
}
