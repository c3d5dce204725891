/*
 * Connects the phone's session state to smartwatch controls: one AppcessoryInterface per
 * AppcessoryType is registered through addControl and removeControl, and every publish or draw
 * call is forwarded to each registered control. While at least one control is registered, a
 * background handler sends an alive tick to all of them every second. Commands coming back from a
 * watch (start, pause, resume, stop, save) are gated by flags that the app sets. Each command
 * clears its own flag before acting, so repeated presses yield one broadcast or EventBus event
 * until the app enables the command again. A single shared instance is created lazily by
 * getInstance, and its public methods synchronize on it.
 */
package com.dradatro.android.heartratezones;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.events.bolt.remoteControl.RCPauseEvent;
import com.dradatro.android.events.bolt.remoteControl.RCResumeEvent;
import com.dradatro.android.events.bolt.remoteControl.RCSaveSessionEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.AppcessoryInterface.AppcessoryType;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.receiver.WearableControl;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.dradatro.android.remoteControl.smartwatch.google.WearControl;
import com.dradatro.android.remoteControl.smartwatch.pebble.PebbleControl;
import com.dradatro.android.remoteControl.smartwatch.samsung.SamsungControl;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.settings.WearableSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RemoteControlManager implements AppcessoryCommunicationDelegate {

	/**
	 * At most one control per type, since a second addControl for the same type replaces the
	 * first.
	 */
	private final Map<AppcessoryType, AppcessoryInterface> appcessories;
	private static volatile RemoteControlManager instance = null;

	/**
	 * Start and save begin enabled; the other commands wait until the app enables them.
	 */
	private boolean startEnabled = true;
	private boolean stopEnabled;
	private boolean pauseEnabled;
	private boolean resumeEnabled;
	private boolean saveEnabled = true;

	private boolean newSession;

	private Context context;
	private ScreenState screenState;
	private DradatroConfiguration configuration;

	/**
	 * Runs on its own daemon HandlerThread, so alive ticks never block the main thread.
	 * publishAlive still synchronizes with the other methods.
	 */
	private final Handler aliveHandler;

	private RemoteControlSessionData sessionData;

	private RemoteControlManager() {
		this.appcessories = new HashMap();
		this.screenState = ScreenState.SPLASH_SCREEN;
		this.context = DradatroBaseApplication.getInstance();
		this.configuration = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();
		
		HandlerThread aliveHandlerThread = new HandlerThread("RCVM-AliveHandler");
		aliveHandlerThread.setDaemon(true);
		aliveHandlerThread.start();
		aliveHandler = new Handler(aliveHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Sends the current elapsedRealtime, then queues the next tick one second later.
				// The loop continues until removeControl removes message 1.
				publishAlive(SystemClock.elapsedRealtime());

				sendEmptyMessageDelayed(1, 1000);
			}
		};
	}

	public static RemoteControlManager getInstance() {
		// Double-checked creation. The volatile field makes the fully built instance visible to
		// threads that skip the lock.
		if(instance == null) {
			synchronized(RemoteControlManager.class) {
				if(instance == null) {
					instance = new RemoteControlManager();
				}
			}
		}
		return instance;
	}

	public synchronized void updateConnections(Context context, int wearTypes) {
		boolean pebbleConnected = false;
		// Stores the application context so controls created here do not hold on to an Activity.
		this.context = context.getApplicationContext();
		WearableSettings wearableSettings = SettingsManager.getWearableSettings();
		// Pebble is registered only when it is enabled in settings, reported as connected, and the
		// smartwatch feature is available in this configuration.
		if (wearableSettings.pebbleEnabled.get() && PebbleControl.isPebbleConnected(this.context) && configuration.isSmartwatchFeatureAvailable()) {
			PebbleControl.getInstance(this.context).onConnectionEstablished(this);
			pebbleConnected = true;
		}
		WearControl.getInstance(this.context).connect();
		// The wearable control registers only if its settings are enabled for the connected device
		// family and the named package is installed.
		if (wearableSettings.getOrbitSettings().isOrbitEnabled(WearableControl.getInstance(this.context).getConnectedDeviceFamily())) {
			if(PackageUtils.isPackageInstalled(this.context, "com.dradatro.android.me.lite")) {
				WearableControl.getInstance(this.context).onConnectionEstablished(this);
			}
		}

		// A negative wearTypes skips the Samsung step. In that case the screen is refreshed only
		// when Pebble registered here.
		if (wearTypes < 0) {
			if(pebbleConnected) {
				requestRefreshScreen();
			}

			return;
		}

		// Bit 1 selects Samsung. The control is registered first and disconnected at once if
		// Samsung is disabled in settings.
		if((wearTypes & 1) == 1) {
			SamsungControl control = SamsungControl.getInstance(this.context);
			control.onConnectionEstablished(this);

			if(!wearableSettings.samsungEnabled.get()) {
				control.disconnect();
			}
		}
		wearableSettings.sonyEnabled.get();
		wearableSettings.sonyEnabled.get();

		requestRefreshScreen();
	}

	@Override
	public synchronized void addControl(AppcessoryType type, AppcessoryInterface control) {
		// Checked before put, so the heartbeat starts only when the map goes from empty to
		// non-empty. Adding a second type, or the same type again, does not queue a second tick
		// loop.
		if(this.appcessories.isEmpty()) {
			aliveHandler.sendEmptyMessage(1);
		}

		this.appcessories.put(type, control);
	}

	@Override
	public synchronized void removeControl(AppcessoryType type) {
		this.appcessories.remove(type);

		// Removing the last control stops the heartbeat. A later addControl starts it again.
		if(this.appcessories.isEmpty()) {
			aliveHandler.removeMessages(1);
		}
	}


	private void redrawCurrentScreen() {
		this.drawControlScreen(this.screenState);
	}

	private synchronized void drawControlScreen(ScreenState screenState) {
		Log.v("TMP_WATCHES", "drawControlScreen: " + screenState);
		// A null argument falls back to the stored state. The stored state itself is never changed
		// here, so onAppBackground can draw a different screen without losing the current one.
		if(screenState == null) {
			screenState = this.screenState;
		}

		Iterator enumeration = this.appcessories.keySet().iterator();
		while(enumeration.hasNext()) {
			AppcessoryType appType = (AppcessoryType)enumeration.next();
			AppcessoryInterface control = this.appcessories.get(appType);
			if (control != null) {
				Log.v("TMP_WATCHES", "drawControlScreen on: " + appType);
				control.publishData(sessionData, screenState);
			}
		}
		Log.v("TMP_WATCHES", "drawControlScreen: " + screenState + ", done");
	}

	public synchronized void setSessionData(RemoteControlSessionData sessionData) {
		// Replaces the data and redraws at once. setSessionDataAndNew below stores the data
		// without a redraw.
		this.sessionData = sessionData;
		this.redrawCurrentScreen();
	}

	public synchronized void setSessionDataAndNew(RemoteControlSessionData newSessionData, boolean aNewSession) {
		sessionData = newSessionData;
		newSession = aNewSession;
	}

	/**
	 * Clears only the four session commands; saveEnabled keeps its value.
	 */
	private void resetFlags() {
		startEnabled = false;
		stopEnabled = false;
		pauseEnabled = false;
		resumeEnabled = false;
	}

	/**
	 * Leaves start as the only possible command, or none when enabled is false.
	 */
	public synchronized void setStartEnabled(boolean enabled) {
		resetFlags();
		startEnabled = enabled;
	}

	public synchronized void setPauseEnabled(boolean enabled) {
		resetFlags();
		pauseEnabled = enabled;
		// Enabling pause also enables stop. Disabling it leaves all four commands off.
		if(enabled) {
			stopEnabled = true;
		}
	}

	public synchronized void setStopAndResumeEnabled(boolean stopEnabled, boolean resumeEnabled) {
		resetFlags();
		this.stopEnabled = stopEnabled;
		this.resumeEnabled = resumeEnabled;
	}

	public synchronized void setSaveEnabled(boolean enabled) {
		// Turns off start, stop, pause and resume as well, unlike setSavePending.
		resetFlags();
		saveEnabled = enabled;
	}

	/**
	 * A finished session waits to be saved: a watch may then save it, once, without changing the
	 * other session commands.
	 */
	public synchronized void setSavePending(boolean pending) {
		saveEnabled = pending;
	}

	public synchronized void setScreenState(ScreenState scr) {
		// Null is treated as PHONE_ATTENTION. That state also clears the session commands, so
		// watches cannot control a session while the phone needs attention.
		if(scr == null) {
			scr = ScreenState.PHONE_ATTENTION;
		}

		screenState = scr;

		if (scr == ScreenState.PHONE_ATTENTION) {
			resetFlags();
		}

		redrawCurrentScreen();
	}

	public synchronized void destroyWatchApps() {
		// Iterates over a copy so the loop is unaffected if destroyWatchApp changes the registered
		// controls while it runs.
		Map<AppcessoryType, AppcessoryInterface> stationsClone = new HashMap(this.appcessories);
		Iterator enumeration = stationsClone.keySet().iterator();

		while(enumeration.hasNext()) {
			AppcessoryType e = (AppcessoryType)enumeration.next();
			AppcessoryInterface i = stationsClone.get(e);
			if(i != null) {
				i.destroyWatchApp();
			}
		}
	}

	@Override
	public synchronized boolean isGpsSignalAvailable() {
		// Any colour level other than Red counts as a usable GPS signal.
		return CurrentSessionModel.getInstance().colorLevel != CurrentSessionModel.ColorLevel.Red;
	}

	@Override
	public synchronized ScreenState getCurrentScreenState() {
		return screenState;
	}

	@Override
	public synchronized void onStartSession() {
		if (startEnabled) {
			// Cleared before broadcasting, so a second press sends nothing until
			// setStartEnabled(true) is called again.
			startEnabled = false;
			Intent intent = new Intent("com.dradatro.android.pro2.remotecontrol.startSession");
			context.sendBroadcast(intent);
		}
	}

	@Override
	public synchronized void onPauseSession() {
		if(pauseEnabled) {
			pauseEnabled = false;
			EventBus.getDefault().post(new RCPauseEvent());
		}
	}

	@Override
	public synchronized void onResumeSession() {
		if(resumeEnabled) {
			resumeEnabled = false;
			EventBus.getDefault().post(new RCResumeEvent());
		}
	}

	@Override
	public synchronized void onStopSession(boolean paused) {
		if(stopEnabled) {
			stopEnabled = false;
			// The second RCStopEvent argument is always false on this path.
			EventBus.getDefault().post(new RCStopEvent(paused, false));
		}
	}

	@Override
	public synchronized void requestRefreshScreen() {
		this.redrawCurrentScreen();
	}

	@Override
	public synchronized boolean isSessionRunning() {
		return CurrentSessionModel.getInstance().recordingEnabled.get().booleanValue();
	}

	@Override
	public synchronized boolean isSessionPaused() {
		return CurrentSessionModel.getInstance().paused.get().booleanValue();
	}

	@Override
	public synchronized boolean isHeartRateAvailable() {
		// A heart rate of 0 counts as unavailable, just like missing session data.
		return sessionData != null && sessionData.getHeartrate() != 0;
	}

	@Override
	public synchronized boolean isCurrentHistorySessionNew() {
		return newSession;
	}

	@Override
	public synchronized void saveSessionExternal(int cause, int userId) {
		if(saveEnabled) {
			// One save per enable: the flag drops before the event is posted.
			saveEnabled = false;
			EventBus.getDefault().post(new RCSaveSessionEvent(cause, userId));
		}
	}

	/**
	 * Called from the alive handler thread; the lock keeps it from running while the control map
	 * is being changed.
	 */
	private synchronized void publishAlive(long value) {
		Iterator enumeration = this.appcessories.keySet().iterator();
		while(enumeration.hasNext()) {
			AppcessoryType station = (AppcessoryType)enumeration.next();
			AppcessoryInterface i = this.appcessories.get(station);
			if(i != null) {
				i.publishAlive(value);
			}
		}
	}

	public synchronized void publishText(String text) {
		Iterator enumeration = this.appcessories.keySet().iterator();
		while(enumeration.hasNext()) {
			AppcessoryType station = (AppcessoryType)enumeration.next();
			AppcessoryInterface i = this.appcessories.get(station);
			if(i != null) {
				i.publishText(text);
			}
		}
	}

	public synchronized void publishVibration(VibrationPattern pattern) {
		// Wraps the single pattern in a one-element list and plays it once on every control.
		List apiPatterns = new LinkedList();
		apiPatterns.add(pattern);
		Iterator enumeration = this.appcessories.keySet().iterator();
		while(enumeration.hasNext()) {
			AppcessoryType station = (AppcessoryType)enumeration.next();
			AppcessoryInterface i = this.appcessories.get(station);
			if(i != null) {
				i.publishVibration(apiPatterns, 1);
			}
		}
	}

	public synchronized void publishVibrations(List<VibrationPattern> apiPatterns) {
		Iterator enumeration = this.appcessories.keySet().iterator();
		while(enumeration.hasNext()) {
			AppcessoryType station = (AppcessoryType)enumeration.next();
			AppcessoryInterface i = this.appcessories.get(station);
			if(i != null) {
				i.publishVibration(apiPatterns, 1);
			}
		}
	}

	public synchronized void publishVibrationsWithRepeat(List<VibrationPattern> apiPatterns, int repeatCount) {
		Iterator enumeration = this.appcessories.keySet().iterator();
		while(enumeration.hasNext()) {
			AppcessoryType station = (AppcessoryType)enumeration.next();
			AppcessoryInterface i = this.appcessories.get(station);
			if(i != null) {
				// repeatCount is passed through unchanged, unlike the other vibration methods,
				// which always pass 1.
				i.publishVibration(apiPatterns, repeatCount);
			}
		}
	}

	public synchronized void onAppBackground() {
		// Draws the background screen without storing it, so the next redraw shows the previous
		// state again.
		this.drawControlScreen(ScreenState.APP_IN_BACKGROUND);
	}

	public synchronized void redrawScreen() {
		this.drawControlScreen(this.screenState);
	}

	public synchronized void publishGpsTrace(Location location) {
		Iterator enumeration = this.appcessories.keySet().iterator();

		while(enumeration.hasNext()) {
			AppcessoryType appType = (AppcessoryType)enumeration.next();
			AppcessoryInterface control = this.appcessories.get(appType);
			if(control != null) {
				control.publishGpsTrace(location);
			}
		}

	}
}
