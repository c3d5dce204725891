package com.dradatro.android.lifefitness;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.lf.api.EquipmentManager;
import com.lf.api.ConsoleListener;
import com.lf.api.LicenseManager;
import com.dradatro.android.events.bolt.remoteControl.RCPauseEvent;
import com.dradatro.android.events.bolt.remoteControl.RCResumeEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;

import org.greenrobot.eventbus.EventBus;

public class LifeFitnessManager {

	private final Context context;
	private final Handler handler;

	private ConsoleListener listener;

	public LifeFitnessManager(Context context) {
		// The application context outlives activities, so the bound service does not hold one.
		this.context = context.getApplicationContext();
		this.handler = new Handler();
	}

	/**
	 * Reads the pending accessory setting and resets it, so a second call returns the default.
	 */
	public int consumePendingSetting() {
		AppSettings2 settings = SettingsManager.getGeneralSettings();

		final int result = settings.lifeFitnessAccessory.get();

		settings.lifeFitnessAccessory.applyDefault(true);

		return result;
	}

	/**
	 * Initializes the Connect API.
	 * This method will also bind the equipment service, when the initialization is done
	 */
	public void startWhenReady() {
		// Binding is scheduled whether or not initialization succeeded.
		runConnectionAttempt(new ResultCallback2() {
			@Override
			public void onResult(boolean success) {
				scheduleBind();
			}
		});
	}

	/**
	 * Initializes the connect API on a background thread and reports whether it succeeded.
	 */
	public void runConnectionAttempt(ResultCallback2 callback) {
		final ConnectAttemptTask task = new ConnectAttemptTask(callback);
		// Runs on its own thread because initialization waits for up to 25 seconds.
		new Thread(task, "LifeFitnessUtil").start();
	}

	public void scheduleBind() {
		handler.post(startRunnable);
	}

	/**
	 * Closes the connection to the equipment.
	 */
	public void disconnectIfIdle() {
		final CurrentSessionModel session = CurrentSessionModel.getInstance();

		// if there is a running LF session, do not disconnect.
		if (session != null && session.isLifeFitnessSession() && (session.isRecording() || session.isPaused()))
			return;

		if (serviceConnection == null)
			return;

		// Unbinding an unbound connection throws, which is ignored here.
		try {
			unregisterListener();
			context.unbindService(serviceConnection);
		} catch (Exception e) {
			// swallow
		}
	}

	/**
	 * registers the listener, once the service was started properly
	 */
	private void registerListener() {
		if (EquipmentManager.getInstance() == null) {
			return;
		}

		// Called from onServiceConnected, when the manager instance can be looked up.
		EquipmentManager.getInstance().addObserver(listener);
		EquipmentManager.getInstance().connect();
	}

	/**
	 * Removes the listener from the equipment manager to not get any notifications anymore.
	 */
	private void unregisterListener() {
		if (EquipmentManager.getInstance() == null) {
			return;
		}

		EquipmentManager.getInstance().removeObserver(listener);
		EquipmentManager.getInstance().forceStop();
	}

	/**
	 * One connection object is used for both binding and unbinding so they match.
	 */
	private final ServiceConnection serviceConnection = new EquipmentServiceConnection();
	private final Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			// create the observer, it is registered once the service is connected
			listener = new WorkoutSessionListener(context) {
				@Override
				public void onSessionDisconnected() {
					disconnectIfIdle();
					// Cleared after disconnectIfIdle, which checks the session, not this flag.
					sessionActive = false;
				}

				@Override
				public void startSession() {

					Intent startIntent = new Intent("com.dradatro.android.pro2.remotecontrol.startSession");
					startIntent.putExtra("com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession", true);
					context.sendBroadcast(startIntent);
				}

				@Override
				public void onWorkoutPaused() {
					EventBus.getDefault().post(new RCPauseEvent());
				}

				@Override
				public void onWorkoutResume() {
					EventBus.getDefault().post(new RCResumeEvent());
				}

				@Override
				public void onWorkoutResult() {
					EventBus.getDefault().post(new RCStopEvent(false, false));
				}

				@Override
				public void onSessionConnected() {
					sessionActive = true;
				}
			};

			final Intent managerIntent = new Intent(context, EquipmentManager.class);
			context.bindService(managerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	};

	/**
	 * @see {@link #runConnectionAttempt(ResultCallback2)}
	 */
	public interface ResultCallback2 {

		void onResult(boolean success);
	}

	private final class ConnectAttemptTask implements Runnable {

		private final ResultCallback2 callback;

		public ConnectAttemptTask(ResultCallback2 callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			final long start = System.currentTimeMillis();

			// Initialize Connect API
			LicenseManager.getInstance().init(context, "YOUR_LIFEFITNESS_LICENSE_KEY");

			// Polls every 10 ms while the check is pending (-2), until it reports 0 (valid) or -3
			// (refused), or 25 seconds have passed.
			while (LicenseManager.getInstance().status == -2) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// swallow
				}

				if (System.currentTimeMillis() - start > 25000) {
					break;
				}
			}

			// Success only when the API reached 0; after a timeout this reports false.
			callback.onResult(LicenseManager.getInstance().status == 0);
		}
	}

	/**
	 * Connection to the equipment service.
	 * Registers the listener as soon as it
	 * receives the connected callback.
	 *
	 */
	private class EquipmentServiceConnection implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			unregisterListener();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			registerListener();
		}
	}

	/**
	 * Static, so it is shared by all managers and set by their listeners.
	 */
	public static boolean sessionActive = false;
}
