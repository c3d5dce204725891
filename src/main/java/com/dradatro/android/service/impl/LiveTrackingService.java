/*
 * Sends a running session's data to a live-tracking server in the background, through a
 * LiveTrackingManager built in onCreate and dropped in onDestroy. initialize subscribes the
 * handlers to session lifecycle, timer, sensor and photo events, and onTeardown removes the same
 * set. The sessionActive flag is set only by onSessionStarted and gates almost every later
 * handler, so a session without live tracking leaves the manager idle. serverStarted is set by
 * onStartSession and read by onSessionStarted, so the two events must come in that order for each
 * session.
 */
package com.dradatro.android.service.impl;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.filter.SessionTimeFilter;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.service.RTService;
import com.dradatro.android.session.LiveTrackingManager;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class LiveTrackingService extends RTService {

	/**
	 * Static so that isRunning can answer without an instance; written only through setRunning.
	 */
	private static boolean running = false;

	private LiveTrackingManager liveTrackingManager;

	/**
	 * True only between a SessionStartedEvent with live tracking and the next SessionStartedEvent;
	 * no other handler clears it.
	 */
	private boolean sessionActive;

	/**
	 * this flag represents the information if a live session was already started on server side
	 */
	private boolean serverStarted = false;

	/**
	 * Throttles the timer events that reach onUpdateLocation; built from the live-tracking
	 * interval setting and kept final, so later interval changes go through setInterval.
	 */
	private final SessionTimeFilter updateFilter;

	public LiveTrackingService () {
		super("LiveTrackingServiceThread");
		// The setting is multiplied by 1000, so a value of 30 becomes 30000, the same scale as the
		// literal intervals 20000 and 60000 given to SessionTimeFilter elsewhere.
		updateFilter = new SessionTimeFilter(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().liveTrackingUpdateIntervall.get()*1000);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		liveTrackingManager = new LiveTrackingManager(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		liveTrackingManager = null;
	}

	@Override
	protected final void initialize () {
		registerEvent(StartSessionEvent.class, EventMethod.START_SESSION.getMethodName(), true);
		registerEvent(SessionStartedEvent.class, EventMethod.SESSION_STARTED.getMethodName(), true);
		registerEvent(SessionPausedEvent.class, EventMethod.SESSION_PAUSED.getMethodName(), true);
		registerEvent(SessionResumedEvent.class, EventMethod.SESSION_RESUMED.getMethodName(), true);
		registerEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getMethodName(), true);
		registerEvent(SessionCompletedEvent.class, EventMethod.SESSION_COMPLETED.getMethodName(), true);

		// Unlike the other subscriptions, this one passes updateFilter, so onUpdateLocation runs
		// only when the filter lets a SessionTimeEvent through.
		registerEventHandler(SessionTimeEvent.class, "onUpdateLocation", true, updateFilter);

		registerEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getMethodName(), true);

		registerEvent(AddGeoTaggedPhotoEvent.class, EventMethod.ADD_GEOTAGGED_PHOTO.getMethodName(), true);

	}

	@Override
	protected final void onTeardown() {
		unregisterEvent(StartSessionEvent.class, EventMethod.START_SESSION.getMethodName(), true);
		unregisterEvent(SessionStartedEvent.class, EventMethod.SESSION_STARTED.getMethodName(), true);
		unregisterEvent(SessionPausedEvent.class, EventMethod.SESSION_PAUSED.getMethodName(), true);
		unregisterEvent(SessionResumedEvent.class, EventMethod.SESSION_RESUMED.getMethodName(), true);
		unregisterEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getMethodName(), true);
		unregisterEvent(SessionCompletedEvent.class, EventMethod.SESSION_COMPLETED.getMethodName(), true);
		unregisterEvent(SessionTimeEvent.class, "onUpdateLocation", true);
		unregisterEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getMethodName(), true);
		unregisterEvent(AddGeoTaggedPhotoEvent.class, EventMethod.ADD_GEOTAGGED_PHOTO.getMethodName(), true);
	}

	public void onSessionStarted(SessionStartedEvent pEvent) {
		// Resets the throttle so the first upload of a new session is timed from its start rather
		// than from the previous session.
		updateFilter.reset();
        ApplicationStatus.getInstance().getProjectConfiguration();
        if (!(pEvent.isLiveTracking())) {
            sessionActive = false;
        } else {
            Log.debug("LiveTrackingService", "onStartSession");
            sessionActive = true;
            // A restarted session already exists on the server, so the manager is reattached to
            // the stored server session id instead of creating a new one with sport type and start
            // time.
            if (serverStarted) {
                liveTrackingManager.activate(DradatroViewModel.getInstance()
                        .getCurrentSessionViewModel().getServerSessionId());
            } else {
                liveTrackingManager.startSession(getApplicationContext(),
                        DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get(),
                        DradatroViewModel.getInstance().getCurrentSessionViewModel().getStartTime());
            }
            DradatroViewModel.getInstance().getCurrentSessionViewModel().updateLiveSessionIcon(true);
        }
	}

	public void onSessionPaused(SessionPausedEvent event) {
		if (sessionActive) {
			Log.debug("LiveTrackingService", "onPauseSession");
			// Called only while sessionActive; pause and resume are passed to the manager and do
			// not touch the flag.
			liveTrackingManager.deactivate();
		}
	}

	public void onSessionResumed(SessionResumedEvent event) {
		if (sessionActive) {
			Log.debug("LiveTrackingService", "onResumeSession");
			liveTrackingManager.resume();
		}
	}

	public void onStopSession(StopSessionEvent event) {
		if (sessionActive) {
			Log.debug("LiveTrackingService", "onStopSession");
			liveTrackingManager.stopSession();
		}
	}

	public void onSessionCompleted(SessionCompletedEvent pEvent) {
		if (sessionActive) {
			// Turns off the live icon that onSessionStarted turned on; sessionActive itself stays
			// true until the next session start.
			DradatroViewModel.getInstance().getCurrentSessionViewModel().updateLiveSessionIcon(false);
		}
	}

	public void onUpdateLocation(SessionTimeEvent pEvent) {
		Log.debug("LiveTrackingService", "onUpdateLocation");
		if (sessionActive) {
			// Pending data goes out at most once per filter interval.
			liveTrackingManager.uploadPendingData(getApplicationContext());
			// Re-reads the setting on each upload, so a changed interval takes effect from the
			// following events onward.
			updateFilter.setInterval(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().liveTrackingUpdateIntervall.get() * 1000);
		}

	}

	public void onSensorValueReceived (ProcessedSensorEvent<?> pEvent) {
            // Not guarded by sessionActive: every sensor value is handed to the manager, even
            // outside a live session.
            liveTrackingManager.sensorValueReceived(pEvent);
	}

	public void onAddGeoTaggedPhoto (AddGeoTaggedPhotoEvent pEvent) {
		if (sessionActive) {
			liveTrackingManager.addGeoTaggedPhoto(pEvent);
		}
	}

	public void onStartSession(StartSessionEvent event) {
		// Records whether the coming session is a restart; onSessionStarted uses this to choose
		// between activate and startSession.
		serverStarted = event.isRestart();
	}

    public static boolean isRunning() {
        return running;
    }

	@Override
	protected final boolean shouldHoldWakeLock() {
		// Returns true unconditionally for the wake-lock hook of RTService.
		return true;
	}

	@Override
	protected final void setRunning(boolean isRunning) {
		running = isRunning;
	}
}
