/*
 * Ties console events to the shared current session. On connect it saves the session's sport type
 * and clears the preset flag. When the console asks for presets, it switches a session that is not
 * running to the LifeFitness profile. On disconnect it restores a session that is not running.
 * Stream samples start the session, or, once it runs, copy the device type into it once.
 * Subclasses react through the abstract hooks, and sport-type and setup-screen updates are posted
 * to the thread that built the instance.
 */
package com.dradatro.android.lifefitness;

import android.content.Context;
import android.os.Handler;

import com.lf.api.EquipmentManager;
import com.lf.api.WorkoutApi;
import com.lf.api.model.StreamData;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.model.WorkoutSummary;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.UpdateSessionSetupScreenEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.UpsellConfig;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listener which manages the User Interface during
 * life fitness workout sessions.
 */
public abstract class WorkoutSessionListener extends LifeFitnessDefaultListener {

	private final Context context;
	/**
	 * Captured in onConnected and written back by resetSession. A disconnect with no earlier
	 * connect restores 0.
	 */
	private int savedPresetValue;
	/**
	 * Cleared on each connect and set by the first sample that finds a running session, so the
	 * device type is copied once per connection.
	 */
	private boolean presetApplied = false;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so posted work runs on
	 * that thread.
	 */
	private final Handler handler = new Handler();

	public WorkoutSessionListener(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public final void onWorkoutResultReceived(WorkoutSummary workout) {
		onWorkoutResult();
	}

	@Override
	public final void onStreamReceived(StreamData stream) {
		// make sure a session is started.
		final CurrentSessionModel session = CurrentSessionModel.getInstance();
		// A paused session counts as started, so samples during a pause do not call startSession.
		final boolean alreadyStarted = session.isRecording() || session.isPaused();
		if (!alreadyStarted) {
			LoggerFacade.warning(LIFE_FITNESS_TAG, "EquipmentObserver::onStreamReceived -> starting Session");
			// Runs for every sample until the session reports recording or paused, so startSession
			// can be called repeatedly while the start is still pending.
			startSession();
		} else if (!presetApplied) {
			presetApplied = true;

			final int currentDeviceType = EquipmentManager.getInstance().getDeviceTypeId();
			// Happens only after the session runs, so the subtype reflects the equipment actually
			// in use.
			session.subTypeData2.set(currentDeviceType);
		}
	}

	@Override
	public List<WorkoutPreset> onSendingWorkoutPreset() {
		LoggerFacade.warning(LIFE_FITNESS_TAG, "EquipmentObserver::onSendingWorkoutPreset");

		//set activity types
		prepareSession();

		// Cached workouts come first, then the fetched ones. If a call throws, the list keeps
		// whatever was added before the failure, which may be nothing.
		final List<WorkoutPreset> result = new LinkedList<>();
		try {
			result.addAll(WorkoutApi.getInstance().getCachedWorkouts(context));
			result.addAll(WorkoutApi.getInstance().getWorkouts());
		} catch (Exception e) {
			// swallow
		}
		return result;
	}

	@Override
	public final void onDisconnected() {
		LoggerFacade.warning(LIFE_FITNESS_TAG, "EquipmentObserver::onDisconnected");

		// reset the session to the old state.
		resetSession();

		onSessionDisconnected();
	}

	@Override
	public final void onConnected() {
		LoggerFacade.warning(LIFE_FITNESS_TAG, "EquipmentObserver::onConnected");

		final CurrentSessionModel session = CurrentSessionModel.getInstance();
		// Saved before any preset change, so resetSession can put the user's previous sport type
		// back.
		savedPresetValue = session.sportType.get();
		presetApplied = false;

		onSessionConnected();
	}

	@Override
	public void onError(Exception error) {
		LegacyLogger.error(LIFE_FITNESS_TAG, "onError: ", error);
	}

	/**
	 * sets the session types to LifeFitness
	 * and the workout preset to the devices current one.
	 */
	private final void prepareSession() {
		final CurrentSessionModel session = CurrentSessionModel.getInstance();
		final boolean alreadyStarted = session.isRecording() || session.isPaused();
		// Only a session that is neither recording nor paused has its profile and types switched.
		// A running LifeFitness session gets a sensor configuration event instead, and any other
		// running session is left alone.
		if (!alreadyStarted) {
			// try to set right activity types (life fitness)
			session.setSportProfile("lifeFitness");
			session.workoutType.set(WorkoutType.Type.Indoor);
			session.workoutSubType.set(WorkoutType.SubType.LifeFitness);

			// Set the current preset.
			final int preset = UpsellConfig.ActivityCategories.getCategory(EquipmentManager.getInstance().getDeviceTypeId());
			// UI stuff
			handler.post(new Runnable() {
				// The sport type is set on the handler thread, after the profile and workout types
				// above have already been set on the calling thread.
				@Override
				public void run() {
					// update preset
					session.sportType.set(preset);

					// update session setup screen to represent the change
					EventBus.getDefault().postSticky(new UpdateSessionSetupScreenEvent());
				}
			});
		} else if (session.isLifeFitnessSession()) {

			final SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(Sensor.SourceType.NOT_SET, Sensor.SourceCategory.LIFE_FITNESS, false, Sensor.SensorConnectMoment.CONFIGURATION);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Resets the session to the old state (not life fitness)
	 */
	private final void resetSession() {
		final CurrentSessionModel session = CurrentSessionModel.getInstance();
		final boolean alreadyStarted = session.isRecording() || session.isPaused();
		// A recording or paused session is left untouched on disconnect.
		if (!alreadyStarted) {

			// reset activity types
			session.setSportProfile((String)null);
			session.workoutType.set(WorkoutType.Type.BasicWorkout);

			// reset preset
			handler.post(new Runnable() {
				@Override
				public void run() {
					// update preset
					session.sportType.set(savedPresetValue);

					// update session setup screen to represent the change
					EventBus.getDefault().postSticky(new UpdateSessionSetupScreenEvent());
				}
			});
		}
	}

	/**
	 * Called on every disconnect, after resetSession.
	 */
	public abstract void onSessionDisconnected();

	/**
	 * Called after the sport type is saved and the preset flag is cleared.
	 */
	public abstract void onSessionConnected();

	public abstract void startSession();

	public abstract void onWorkoutResult();
}
