/*
 * Drives a recording session by turning user commands (start, pause, resume, stop, recovery) into
 * calls on a SessionManager and a WorkoutManager and firing the matching result events.
 * onStartSession chooses the manager type for the session, adds two time-throttled handlers that
 * onStopSession removes, and announces the session with a SessionStartedEvent. Pause and resume
 * follow a two-step pattern: the command handler updates the manager and fires a "paused" or
 * "resumed" event, which this service also receives to finish the step. Sensor values, sensor
 * status, photos, playlists and time ticks are forwarded to the current manager, and a bound
 * client can switch the foreground notification through SessionServiceBinder.
 */
package com.dradatro.android.service.impl;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.debug.RawGpsDataLoggingToCSV;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.filter.ImportantValueFilter;
import com.dradatro.android.events.filter.SessionTimeFilter;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.RemainingSensorValuesReceivedEvent;
import com.dradatro.android.events.sensor.SensorDisconnectedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionRecoveryEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartPlaylistEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.service.RTService;
import com.dradatro.android.session.LifeFitnessSessionManager;
import com.dradatro.android.session.SessionManager;
import com.dradatro.android.session.WorkoutManager;
import com.dradatro.android.util.DradatroUtils;

import java.util.Calendar;

public class SessionService extends RTService {

	/**
	 * Given to bound clients by onBind; both methods act on the enclosing service instance.
	 */
	public class SessionServiceBinder extends Binder {
		public final void startForeground2 () {
			showForegroundNotification();
		}

		public final void stopForeground () {
			SessionService.this.stopForeground(true);
		}
	}

	private SessionManager sessionManager;

	private WorkoutManager workoutManager;

	/**
	 * Static so isRunning can be called without an instance; written only in setRunning.
	 */
	private static boolean running = false;

	public SessionService () {
		super("SessionServiceThread");
	}

	@Override
	public IBinder onBind (Intent intent) {
		// A new binder is created per bind; it holds no state of its own beyond the outer service.
		return new SessionServiceBinder();
	}

	@Override
	public void onCreate () {
		super.onCreate();

		Context context = getApplicationContext();
		// Default manager available before any session; onStartSession replaces it with one chosen
		// for that session.
		sessionManager = new SessionManager(context);
		getApplicationContext();
		workoutManager = new WorkoutManager(context);
	}

	@Override
	public void onDestroy () {
		super.onDestroy();

		// Destructs whichever manager is current at the time, which may be the one created by the
		// last onStartSession.
		sessionManager.destruct();
		sessionManager = null;
	}

	@Override
	protected final void initialize () {
		registerEvent(StartSessionEvent.class, EventMethod.START_SESSION.getMethodName(), true);
		registerEvent(PauseSessionEvent.class, EventMethod.PAUSE_SESSION.getMethodName(), true);
		registerEvent(SessionPausedEvent.class, EventMethod.SESSION_PAUSED.getMethodName(), true);
		registerEvent(ResumeSessionEvent.class, EventMethod.RESUME_SESSION.getMethodName(), true);
		registerEvent(SessionResumedEvent.class, EventMethod.SESSION_RESUMED.getMethodName(), true);
		registerEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getMethodName(), true);
		registerEvent(SessionCompletedEvent.class, EventMethod.SESSION_COMPLETED.getMethodName(), true);
		registerEvent(SessionRecoveryEvent.class, EventMethod.SESSION_RECOVERY.getMethodName(), true);

		// Only sensor events passed by ImportantValueFilter(true) reach onSensorValueReceived
		// through this subscription.
		registerEventHandler(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getMethodName(), true, new ImportantValueFilter(true));
		registerEvent(SensorStatusEvent.class, EventMethod.SENSOR_STATUS_CHANGED.getMethodName(), true);
		registerEvent(AddGeoTaggedPhotoEvent.class, EventMethod.ADD_GEOTAGGED_PHOTO.getMethodName(), true);

		registerEvent(SessionTimeEvent.class, EventMethod.SESSION_TIME_CHANGED.getMethodName(), true);
		registerEvent(StartPlaylistEvent.class, EventMethod.PLAY_PLAYLIST.getMethodName(), true);

		// Added directly on EventManager with method names, so onTeardown removes them with
		// unregisterListener.
		EventManager.getInstance().registerListener(this, EventMethod.REMAINING_SENSOR_VALUES_RECEIVED.getMethodName(), RemainingSensorValuesReceivedEvent.class);
		EventManager.getInstance().registerListener(this, EventMethod.SENSOR_DISCONNECTED.getMethodName(), SensorDisconnectedEvent.class);
	}

	@Override
	protected final void onTeardown () {
		unregisterEvent(StartSessionEvent.class, EventMethod.START_SESSION.getMethodName(), true);
		unregisterEvent(PauseSessionEvent.class, EventMethod.PAUSE_SESSION.getMethodName(), true);
		unregisterEvent(SessionPausedEvent.class, EventMethod.SESSION_PAUSED.getMethodName(), true);
		unregisterEvent(ResumeSessionEvent.class, EventMethod.RESUME_SESSION.getMethodName(), true);
		unregisterEvent(SessionResumedEvent.class, EventMethod.SESSION_RESUMED.getMethodName(), true);
		unregisterEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getMethodName(), true);
		unregisterEvent(SessionCompletedEvent.class, EventMethod.SESSION_COMPLETED.getMethodName(), true);
		unregisterEvent(SessionRecoveryEvent.class, EventMethod.SESSION_RECOVERY.getMethodName(), true);
		unregisterEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getMethodName(), true);
		unregisterEvent(SensorStatusEvent.class, EventMethod.SENSOR_STATUS_CHANGED.getMethodName(), true);
		unregisterEvent(AddGeoTaggedPhotoEvent.class, EventMethod.ADD_GEOTAGGED_PHOTO.getMethodName(), true);
		unregisterEvent(SessionTimeEvent.class, EventMethod.SESSION_TIME_CHANGED.getMethodName(), true);
		unregisterEvent(StartPlaylistEvent.class, EventMethod.PLAY_PLAYLIST.getMethodName(), true);

		EventManager.getInstance().unregisterListener(this, RemainingSensorValuesReceivedEvent.class);
		EventManager.getInstance().unregisterListener(this, SensorDisconnectedEvent.class);
	}

	public void onStartSession (StartSessionEvent pEvent) {

		// The "lifeFitness" string is compared only when an external device is present; any other
		// device or none gets a plain SessionManager.
		if (pEvent.hasExternalDevice() && "lifeFitness".equals(pEvent.getExternalDevice())) {
			sessionManager = new LifeFitnessSessionManager(getApplicationContext());
		} else {
			sessionManager = new SessionManager(getApplicationContext());
		}

		// Filters of 20000 and 60000 make onUpdateTimeElapsed run about three times as often as
		// onUpdateCalculationTime, both fed by the same SessionTimeEvent stream as
		// onSessionTimeChanged.
		registerEventHandler(SessionTimeEvent.class, "onUpdateTimeElapsed", false, new SessionTimeFilter(20000));
		registerEventHandler(SessionTimeEvent.class, "onUpdateCalculationTime", false, new SessionTimeFilter(60000));

		Log.info("dradatro", "SessionService::onStartSession");

		if (pEvent.isRestart()) {
			sessionManager.startSession(pEvent);
		} else {
			sessionManager.startSession(pEvent);
		}
		// The started event copies live-tracking, workout and external-device fields from the
		// start command, so listeners such as LiveTrackingService see the same settings.
		SessionStartedEvent event = new SessionStartedEvent(pEvent.isLiveTracking(), pEvent.getWorkout(), pEvent.hasExternalDevice(), pEvent.getExternalDevice());
		EventManager.getInstance().fire(event);
		// This service does not subscribe to SessionStartedEvent, so it calls its own handler
		// directly after firing the event to update both managers.
		onSessionStarted(event);
	}

	private void onSessionStarted (SessionStartedEvent pEvent) {
		sessionManager.onSessionStarted(pEvent);
		workoutManager.onSessionStarted(pEvent);
	}

	public void onPauseSession (PauseSessionEvent pEvent) {
		Log.info("dradatro", "SessionService::onPauseSession");
		// The manager receives true for a manual pause, the negation of the event's auto-pause
		// flag.
		sessionManager.onPause(!pEvent.isAutoPause());
		// The fired event comes back to onSessionPaused through the SESSION_PAUSED subscription,
		// where the workout manager is told about the pause.
		EventManager.getInstance().fire(new SessionPausedEvent(pEvent.isAutoPause()));
	}

	public void onSessionPaused (SessionPausedEvent pEvent) {
		Log.info("dradatro", "SessionService::onSessionPaused");
		sessionManager.clearSessionState(false);
		workoutManager.onPause(pEvent.isManualPause());
	}

	public void onResumeSession (ResumeSessionEvent pEvent) {
		Log.info("dradatro", "SessionService::onResumeSession");
		// Same pattern as pause: the manager is resumed first, then the resumed event goes out to
		// this service's onSessionResumed and to other subscribers.
		sessionManager.onResume(!pEvent.isAutoResume());
		EventManager.getInstance().fire(new SessionResumedEvent(pEvent.isAutoResume()));
	}

	public void onSessionResumed (SessionResumedEvent pEvent) {
		Log.info("dradatro", "SessionService::onSessionResumed");
		// The elapsed time is updated before the workout manager resumes, so the workout continues
		// from the corrected session time.
		sessionManager.updateElapsedTime();
		workoutManager.onResume(pEvent.isManualPause());
	}

	public void onStopSession (StopSessionEvent pEvent) {
		// The throttled handlers are removed before the manager stops, so no elapsed-time or
		// calculation update reaches it during or after stopping; the next onStartSession adds
		// them again.
		unregisterEvent(SessionTimeEvent.class, "onUpdateTimeElapsed", false);
		unregisterEvent(SessionTimeEvent.class, "onUpdateCalculationTime", false);

		Log.info("dradatro", "SessionService::onStopSession");
		sessionManager.onStopSession(pEvent);
	}

	public void onSessionCompleted (SessionCompletedEvent pSessionCompletedEvent) {
		// The manager first handles completion and is then reset, so the completed session's data
		// is available to onSessionCompleted before it is cleared.
		sessionManager.onSessionCompleted(pSessionCompletedEvent);
		sessionManager.resetSession();

		workoutManager.onSessionCompleted(pSessionCompletedEvent);

		// Closes the shared raw GPS CSV logger at the end of each session.
		RawGpsDataLoggingToCSV.getInstance(getApplicationContext()).close();

		Calendar.getInstance().getTimeInMillis();
	}

	private void showForegroundNotification () {
		Notification notification = DradatroUtils.createSessionNotification(this, NavigatorActivity.class, true);
		// Uses foreground id 1 with the session notification that opens NavigatorActivity;
		// SensorMeasurementService uses id 3 with its own notification.
		startForeground(1, notification);
	}

    public void onSessionTimeChanged(SessionTimeEvent event) {
        // Receives every SessionTimeEvent without throttling, and passes each to both managers.
        sessionManager.onSessionTimeChanged(event);
		workoutManager.onSessionTimeChanged(event);
    }

	public void onPlayPlaylist (StartPlaylistEvent pEvent) {
		sessionManager.startMusicPlaylist(pEvent.getPlaylist());
	}

	public void onUpdateTimeElapsed (SessionTimeEvent pEvent) {
		sessionManager.onUpdateTimeElapsed(pEvent);
	}

	public void onSensorStatusChanged (SensorStatusEvent pEvent) {
		sessionManager.onSensorStatusChanged(pEvent);
	}

	public void onSensorValueReceived (ProcessedSensorEvent<?> pEvent) {
		sessionManager.onSensorValueReceived(pEvent);
	}

	public void onUpdateCalculationTime (SessionTimeEvent pEvent) {
		sessionManager.onUpdateCalculationTime(pEvent);
	}

	public void onAddGeoTaggedPhoto (AddGeoTaggedPhotoEvent pEvent) {
		sessionManager.onAddGeoTaggedPhoto(pEvent);
	}

	public void onRecoverSession (SessionRecoveryEvent pEvent) {
		sessionManager.onRecoverSession(pEvent);
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is possible when the system restarts the service; in that case, and when
        // the extra is missing or false, no foreground notification is shown.
        if (intent != null && intent.getBooleanExtra("startForeGroundCommand", false)) {
            showForegroundNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onSensorDisconnected (SensorDisconnectedEvent pEvent) {
        sessionManager.onSensorDisconnected();
    }

    public static boolean isRunning () {
        return running;
    }
    
    @Override
	protected final boolean shouldHoldWakeLock() {
		return true;
	}

	@Override
	protected final void setRunning(boolean isRunning) {
		running = isRunning;		
	}

	public void onRemainingSensorValuesReceived (RemainingSensorValuesReceivedEvent pEvent) {
		// Remaining values arrive wrapped; the inner sensor event takes the same manager path as
		// live values but does not go through the ImportantValueFilter on the
		// SENSOR_VALUE_RECEIVED subscription.
		sessionManager.onSensorValueReceived(pEvent.getSensorEvent());
	}

}
