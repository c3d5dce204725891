/*
 * Drives the Pebble sports watch app as one remote-control target. onConnectionEstablished
 * registers this singleton with the delegate, installs a data receiver and launches the sports
 * app. publishData then pushes duration, distance and pace to the watch, and each message from the
 * watch toggles the session through the delegate. disconnect and destroyWatchApp both tear this
 * down and clear the singleton, so the next getInstance builds a new object.
 */
package com.dradatro.android.remoteControl.smartwatch.pebble;

import android.content.Context;
import android.location.Location;

import com.getpebble.android.kit.Constants;
import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

public class PebbleControl implements AppcessoryInterface {
	private static PebbleControl instance = null;
	/**
	 * Handler for messages from the sports app; it is non-null only between registerReceiver and
	 * unregisterReceiver.
	 */
	private PebbleKit.PebbleDataReceiver sportsDataHandler = null;
	private AppcessoryCommunicationDelegate smartwatchDelegate;
	private Context context = null;
	private final static String TAG = "PebbleControl";

	private PebbleControl(Context context) {
		// Stores the application context, since the singleton outlives the caller's context.
		this.context = context.getApplicationContext();
	}

	public static PebbleControl getInstance(Context context) {
		if (instance == null) {
			instance = new PebbleControl(context);
		}
		return instance;
	}

	public static boolean isPebbleConnected(Context ctx) {
		// Any exception from PebbleKit is logged and reported as not connected, so publishData
		// simply sends nothing.
		try {
			return PebbleKit.isWatchConnected(ctx);
		} catch (Exception e) {
			LegacyLogger.error(TAG, "Failed to check if Pebble is connected", e);
			return false;
		}
	}

	// Appcessory Interface
	@Override
	public void publishAlive(long time) {
	}

	@Override
	public void publishData(RemoteControlSessionData data, ScreenState screen) {
		if (!isPebbleConnected(context))
			return;

		// This screen and a null data object both fall back to PHONE_ATTENTION. That state is not
		// among the session cases below, so data is never dereferenced when it is null.
		if (screen == ScreenState.NAVIGATOR_ACTIVITY_NOT_SESSION) {
			screen = ScreenState.PHONE_ATTENTION;
		}

		boolean isMetric = true;
		if (data == null) {
			screen = ScreenState.PHONE_ATTENTION;
		} else {
			isMetric = data.isMetric();
		}
		LoggerFacade.error(TAG, "Screen: " + screen);
		switch (screen) {
		case HISTORY:
		case MAIN_SESSION_RUNNING:
		case MAIN_SESSION_PAUSED:
		case SAVE_SESSION:
			sendDataToPebble(data.getDuration(), data.getDistance(), data.getPace(), isMetric);
			break;

		// Every other screen still sends a message, with zero duration, distance and pace
		// formatted as usual.
		default:
			sendDataToPebble(0L, 0f, 0f, isMetric);
			break;
		}
	}

	/**
	 * Formats the three values, using the short duration form, and sends them in one dictionary
	 * addressed to the sports app UUID.
	 */
	private void sendDataToPebble(long duration, float distance, float pace, boolean isMetric) {
		String durationString = WorkoutUiHelper.formatDuration(duration, true);
		String distanceString = WorkoutUiHelper.formatDistance(distance);
		String paceString = WorkoutUiHelper.formatPace(pace);
		PebbleDictionary data = new PebbleDictionary();

		// Keys of the Pebble sports app
		data.addString(0, durationString);
		data.addString(1, distanceString);
		data.addString(2, paceString);

		// Key 5 always carries 1; key 3 carries 1 for metric units and 0 otherwise.
		data.addUint8(5, (byte) 1);
		data.addUint8(3, (byte) (isMetric ? 1 : 0));
		PebbleKit.sendDataToPebble(context, Constants.SPORTS_UUID, data);
		LoggerFacade.error(TAG, "Published Data to Pebble-Watch. " + durationString + " " + distanceString + " " + paceString);

	}

	@Override
	public void publishGpsTrace(Location location) {

	}

	@Override
	public void publishImage(byte[] compressedImage) {

	}

	@Override
	public void publishText(String text) {

	}

	@Override
	public void publishVibration(List<VibrationPattern> types, int notificationType) {

	}

	// AppcessoryInterface Stuff
	@Override
	public void onConnectionEstablished(AppcessoryCommunicationDelegate delegate) {
		// Setup Delegate
		this.smartwatchDelegate = delegate;
		// The delegate is stored first because the receiver installed below reads it on each
		// message; addControl then lists this object under the PEBBLE type.
		smartwatchDelegate.addControl(AppcessoryType.PEBBLE, this);

		// Start App on Pebble Watch
		registerReceiver();
		PebbleKit.startAppOnPebble(context, Constants.SPORTS_UUID);
		LoggerFacade.error(TAG, "OnConnectinEstablished.");
	}

	@Override
	public void disconnect() {
		destroy();
		LoggerFacade.error(TAG, "Disconnect Called.");
	}

	/**
	 * Needs onConnectionEstablished to have run first, since it calls removeControl on the stored
	 * delegate. Clearing instance makes the next getInstance create a fresh object.
	 */
	private void destroy() {
		unregisterReceiver();

		PebbleKit.closeAppOnPebble(context, Constants.SPORTS_UUID);
		smartwatchDelegate.removeControl(AppcessoryType.PEBBLE);

		instance = null;
	}

	@Override
	public void destroyWatchApp() {
		destroy();
		LoggerFacade.error(TAG, "DestroyWatchApp called.");
	}

	// Watch to button Events:
	private void registerReceiver() {
		// Unregistering first keeps at most one handler registered when a connection is
		// established again.
		unregisterReceiver();
		sportsDataHandler = new PebbleKit.PebbleDataReceiver(Constants.SPORTS_UUID) {

			@Override
			public void receiveData(Context context, int transactionId, PebbleDictionary data) {
				// The acknowledgement is sent before any check, so the watch gets it even when no
				// delegate is set.
				LoggerFacade.info(TAG, "PebbleDataReceiver:receiveData");
				// ALWAYS
				PebbleKit.sendAckToPebble(context, transactionId);

				if (smartwatchDelegate == null) {
					return;
				}

				// Every watch message acts as one toggle, whatever its contents: with no session
				// one is started, a paused session resumes and a running one pauses.
				if (!smartwatchDelegate.isSessionRunning()) {
					smartwatchDelegate.onStartSession();
				} else if (smartwatchDelegate.isSessionRunning() && smartwatchDelegate.isSessionPaused()) {
					smartwatchDelegate.onResumeSession();

				} else if (smartwatchDelegate.isSessionRunning() && !smartwatchDelegate.isSessionPaused()) {
					smartwatchDelegate.onPauseSession();
				}
			}
		};
		PebbleKit.registerReceivedDataHandler(context, sportsDataHandler);
	}

	private void unregisterReceiver() {
		// Unregisters through the stored application context and nulls the field, so a second call
		// does nothing.
		if (sportsDataHandler != null) {
			context.unregisterReceiver(sportsDataHandler);
			sportsDataHandler = null;
		}
	}

}
