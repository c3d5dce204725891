/*
 * Runs the workout session lifecycle over the default EventBus, acting as a service item that is
 * created, started and destroyed by its host service. Remote control events and settings are
 * turned into command events (start, pause, resume, stop), each command is handed to the
 * SessionManager, and a matching confirmation event (started, paused, resumed) is posted back and
 * delivered to both the SessionManager and the current WorkoutGoal. The goal is built from
 * CurrentSessionModel and installed as the manager's data interceptor, so both see the same
 * object. create must run before any event arrives, and destroy unregisters before tearing the
 * manager down. On start completion or rebind, a stored session is recovered first, then a
 * one-time auto-start is tried, then a remote-control start requested by the intent.
 */
package com.dradatro.android.service.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.events.bolt.SessionSetupChangedEvent;
import com.dradatro.android.events.bolt.remoteControl.RCPauseEvent;
import com.dradatro.android.events.bolt.remoteControl.RCResumeEvent;
import com.dradatro.android.events.bolt.remoteControl.RCSaveSessionEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStartEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.events.filter.SessionTimeFilter;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.ReceiveRemainingSensorValuesEvent;
import com.dradatro.android.events.sensor.RemainingSensorValuesReceivedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartPlaylistEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.notification.DefaultNotificationCallbacks;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.session.SaveSessionHelper;
import com.dradatro.android.session.SessionManager;
import com.dradatro.android.session.WorkoutGoal;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.LiveTrackingSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SessionRecoveryUtil;
import com.dradatro.android.util.datalogging.GpsDataLogger;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionServiceItem implements ServiceItem
{

	/**
	 * Set in create and cleared in destroy; used to build goals, read recovery state, save
	 * sessions and reach the GPS logger and notification helpers.
	 */
	private Context context;

	/**
	 * Created in create and destructed and nulled in destroy; only the ProcessedSensorEvent
	 * handler checks it for null before use.
	 */
	private SessionManager sessionManager;

	/**
	 * The active goal, built lazily by getSession or rebuilt on a setup change; whoever builds it
	 * also passes it to sessionManager.setSessionDataInterceptor.
	 */
	private WorkoutGoal session;

	/**
	 * The two filters gate how often the periodic elapsed-time and calculation updates run out of
	 * the stream of SessionTimeEvents; both are reset when a session completes so the next session
	 * starts from a clean state.
	 */
	private final SessionTimeFilter elapsedTimeFilter = new SessionTimeFilter(20000);
	private final SessionTimeFilter calculationTimeFilter = new SessionTimeFilter(60000);

	/**
	 * Blocks a second StartSessionEvent from starting another session; set when a start is handled
	 * and cleared only when a StopSessionEvent is handled.
	 */
	private boolean sessionStarted = false;

	@Override
	public synchronized void create(Context context)
	{
		LoggerFacade.info("SessionServiceItem", "onCreate " + toString());
		this.context = context;
		sessionManager = new SessionManager(context);
		// Registering last means no handler can fire before sessionManager and context are set.
		EventBus.getDefault().register(this);
	}

	@Override
	public synchronized void destroy()
	{
		LoggerFacade.info("SessionServiceItem", "onDestroy " + toString());
		// Unregistering first keeps handlers from reaching the manager while it is being
		// destructed.
		EventBus.getDefault().unregister(this);

		if (sessionManager != null)
		{
			sessionManager.destruct();
			sessionManager = null;
		}

        context = null;
	}

	@Override
	public synchronized void handleStart(Intent intent)
	{

	}

	@Override
	public void handleStartComplete(Intent intent)
    {
        // The auto-start check runs after start completes and on rebind, but not on a plain bind.
        checkAutoStart(intent);
    }

	@Override
	public void handleRebind(Intent intent)
	{
		checkAutoStart(intent);
	}

	@Override
	public void handleBind(Intent intent)
	{
		// nothing to do here
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(SessionSetupChangedEvent event)
	{
		// The goal is rebuilt only for the change codes 4 and 1000; other setup changes keep the
		// current goal.
		if (event.getWhatChanged() == 4 || event.getWhatChanged() == 1000)
		{
			session = WorkoutGoal.GoalFactory.createGoal(CurrentSessionModel.getInstance().workoutType.get(), CurrentSessionModel.getInstance().workoutSubType.get(), context);

			sessionManager.setSessionDataInterceptor(session);
		}
	}

	/**
	 * Priority -1 lets default-priority subscribers see the completion before the foreground state
	 * is dropped.
	 */
	@Subscribe(priority = -1, threadMode = ThreadMode.POSTING)
	public void onEvent(SessionCompletedEvent event)
	{
		ServiceHelper serviceHelper = new ServiceHelper();
		serviceHelper.stopForeground(DradatroBaseApplication.getInstance());
	}

	/**
	 * Lazily builds the goal from the current workout type and subtype on first use and installs
	 * it in the manager, so callers never get null.
	 */
	private WorkoutGoal getSession()
	{
		if (session == null)
		{
			CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
			session = WorkoutGoal.GoalFactory.createGoal(currentSessionModel.workoutType.get(), currentSessionModel.workoutSubType.get(), context);
			sessionManager.setSessionDataInterceptor(session);
		}
		return session;
	}


	/**
	 * Priority -1 lets default-priority subscribers handle the start request first.
	 */
	@Subscribe(priority = -1, threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(StartSessionEvent event)
	{
		if(sessionStarted)
		{
			return;
		}

		sessionStarted = true;

		// The display-state flag is true only for indoor sessions whose provider is "lifeFitness";
		// every other start passes false.
		sessionManager.onDisplayStateChanged(event.isIndoorSession() && "lifeFitness".equals(event.getIndoorSessionProvider()));

		LoggerFacade.warning("SessionServiceItem", "onStartSession");
		sessionManager.startSession(event);

		// Copies the start flags into a confirmation event, which is handled by the
		// SessionStartedEvent subscriber below.
		SessionStartedEvent sessionStartedEvent = new SessionStartedEvent(event.isLiveTracking(), event.getSportTypeId(), event.isIndoorSession(), event.getIndoorSessionProvider(), event.isRecovery(), event.isSilentRecovery());
		EventBus.getDefault().post(sessionStartedEvent);
	}


	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SessionStartedEvent event)
	{
		// Manager first, then the goal, so the goal sees the manager's started state.
		sessionManager.onSessionStarted(event);
		getSession().onSessionStarted(event);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(PauseSessionEvent event)
	{
		LoggerFacade.warning("dradatro", "SessionService::onPauseSession");
		// The pause command clears the manager's session state, then announces SessionPausedEvent,
		// whose handler below pauses the manager and the goal.
		sessionManager.clearSessionState(event.isManualPause());
		EventBus.getDefault().post(new SessionPausedEvent(event.isManualPause()));
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SessionPausedEvent event)
	{
		LoggerFacade.warning("dradatro", "SessionService::onSessionPaused");
		sessionManager.onPause(event.isManualPause());
		getSession().onPause(event.isManualPause());
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(ResumeSessionEvent event)
	{
		LoggerFacade.warning("dradatro", "SessionService::onResumeSession");
		// Elapsed time is brought up to date before the resumed event triggers onResume in the
		// manager and the goal.
		sessionManager.updateElapsedTime();
		EventBus.getDefault().post(new SessionResumedEvent(event.isManualPause()));
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SessionResumedEvent event)
	{
		LoggerFacade.warning("dradatro", "SessionService::onSessionResumed");
		sessionManager.onResume(event.isManualPause());
		getSession().onResume(event.isManualPause());
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(StopSessionEvent event)
	{

		LoggerFacade.warning("dradatro", "SessionService::onStopSession");
		sessionManager.onStopSession(event);
		// Clearing the flag lets the next StartSessionEvent start a new session.
		sessionStarted = false;
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SessionCompletedEvent event)
	{
		// Completion resets both filters, restarts the tracking service, resets the session, tells
		// the goal, closes the GPS data logger and schedules a local notification stamped with the
		// current time.
		elapsedTimeFilter.reset();
		calculationTimeFilter.reset();

		sessionManager.startTrackingService();
		sessionManager.resetSession();

		getSession().onSessionCompleted(event);

		GpsDataLogger.getInstance(context).close();

		DefaultNotificationCallbacks.onLocalNotificationScheduled(context, Calendar.getInstance().getTimeInMillis());
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SessionTimeEvent event)
	{
		// Every time event reaches the manager and the goal; only events a filter marks relevant
		// also trigger the periodic updates.
		sessionManager.onSessionTimeChanged(event);
		getSession().onSessionTimeChanged(event);

		if(elapsedTimeFilter != null && elapsedTimeFilter.isRelevantEvent(event))
		{
			onUpdateTimeElapsed(event);
		}

		if(calculationTimeFilter != null && calculationTimeFilter.isRelevantEvent(event))
		{
			onUpdateCalculationTime(event);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(StartPlaylistEvent event)
	{
		sessionManager.startMusicPlaylist(event.getPlaylistId());
	}


	public void onUpdateTimeElapsed(SessionTimeEvent event)
	{
		sessionManager.onUpdateTimeElapsed(event);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SensorStatusEvent event)
	{
		sessionManager.onSensorStatusChanged(event);
	}

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ProcessedSensorEvent<?> event)
    {
        if (sessionManager != null)
        {
            sessionManager.onSensorValueReceived(event);
        }
    }

	public void onUpdateCalculationTime(SessionTimeEvent event)
	{
		sessionManager.onUpdateCalculationTime(event);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(AddGeoTaggedPhotoEvent event)
	{
		sessionManager.onAddGeoTaggedPhoto(event);
	}

    /**
     * Delivered on the posting thread; the wrapped processed sensor event is unwrapped and fed to
     * the same manager path as live sensor values.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBackgroundThread(RemainingSensorValuesReceivedEvent event)
    {
        sessionManager.onSensorValueReceived(event.getProcessedSensorEvent());
    }

	/**
	 * handle the pause event that comes from the RemoteControl
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(RCPauseEvent event)
	{
		// A remote pause is always a manual pause (true); the remote control is then switched to
		// the paused screen with both stop and resume enabled.
		EventBus.getDefault().post(new PauseSessionEvent(true));

		// this is a manual pause from the remote control
		final RemoteControlManager controlManager = RemoteControlManager.getInstance();
		controlManager.setStopAndResumeEnabled(true, true);
		controlManager.setScreenState(ScreenState.MAIN_SESSION_PAUSED);
	}

	/**
	 * handle the resume event that comes from the RemoteControl
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(RCResumeEvent event)
	{
		// A remote resume is likewise flagged as manual.
		EventBus.getDefault().post(new ResumeSessionEvent(true));
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(RCSaveSessionEvent event)
	{
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(RCStartEvent event)
	{
		// live tracking only for logged-in users that enabled it without asking every session
		final LiveTrackingSettings trackingSettings = SettingsManager.getTrackingSettings();
		// Example: a logged-in user with live tracking enabled and "ask every session" off gets
		// true; if any of the three fails, the session starts without live tracking.
		boolean isLiveTracking = UserSettings2.getInstance().isLoggedIn() //
				&& trackingSettings.liveTrackingEnabledSetting.get() //
				&& !trackingSettings.liveTrackingAskEverySession.get();
		int sportType = CurrentSessionModel.getInstance().sportType.get().intValue();

		StartSessionEvent startSessionEvent = new StartSessionEvent(isLiveTracking, sportType);

		EventBus.getDefault().post(startSessionEvent);
	}

	/**
	 * handle the stop event that comes from the RemoteControl
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(RCStopEvent event)
	{
		LoggerFacade.info("SessionServiceItem", "SessionServiceItem::onEvent RCStopEvent");
		final CurrentSessionModel currentSession = CurrentSessionModel.getInstance();

        // Remaining sensor values are requested before stopping, so late readings can still reach
        // the manager through the handler above.
        EventBus.getDefault().post(new ReceiveRemainingSensorValuesEvent());

		// stop the session
		EventBus.getDefault().post(new StopSessionEvent(event.discardSession()));

		if (!event.discardSession())
		{
			// Saving happens only when the session is not discarded, and the completion event is
			// posted in both cases with the current session index.
			SaveSessionHelper.saveSession(context, currentSession, event.skipAdditionalInfos());
		}

		EventBus.getDefault().post(new SessionCompletedEvent(currentSession.sessionIndex.get().intValue()));
	}

	/**
	 * Does nothing while a session is recording; otherwise tries recovery, auto-start and remote
	 * start in that order, and the first one that starts a session ends the check.
	 */
	private void checkAutoStart(Intent intent)
	{
		final CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
		if (currentSession.isRecording())
		{
			return;
		}

		// first we want to check if we need to recover a session
		// only if the workout is not recording
		boolean recovered = tryRecoverSession();
		if(recovered)
		{
			LegacyLogger.warning("SessionServiceItem", "checkAutoStart: session recovered");
			return;
		}

        // then we check if we should auto-start a session
		final boolean started = tryAutoStartSession();
		if(started)
		{
			LegacyLogger.warning("SessionServiceItem", "checkAutoStart: session auto-started");
			return;
		}

		// finally check if the intent requests a remote control start
		final boolean pressed = tryRemoteControlStart(intent);
		if(pressed)
		{
			LegacyLogger.warning("SessionServiceItem", "checkAutoStart: session started (remote control)");
		}
	}

	private boolean tryRecoverSession()
	{
		final CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
		if (currentSession.isRecording())
		{
			return false;
		}

		final SessionRecoveryUtil.SessionState sessionState = SessionRecoveryUtil.getViewModel(context);
		if(sessionState.isValid())
		{
			// The recovered session is posted as a StartSessionEvent marked as a recovery of the
			// stored workout type and told to use time as run time; returning true stops the later
			// start attempts.
			StartSessionEvent event = new StartSessionEvent(sessionState.isLoaded(), sessionState.getSubType());
			event.setUseTimeAsRunTime(true);
			event.setRecovery(sessionState.getWorkoutType(), true);
			EventBus.getDefault().post(event);
			return true;
		}

		return false;
	}

	private boolean tryAutoStartSession()
	{
		final AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
		boolean autoStart = generalSettings.autostartSession.get();
		if(autoStart)
		{
			// only start session once
			LegacyLogger.warning("SessionServiceItem", "autoStartSession: autostartSession");
			// The setting is cleared before posting, so the auto-start fires once; the start then
			// takes the RCStartEvent path, with live tracking decided by settings.
			generalSettings.autostartSession.set(false);
			// and notify app
			EventBus.getDefault().post(new RCStartEvent());
			return true;
		}
		return false;
	}

	private boolean tryRemoteControlStart(Intent intent)
	{
		// A null intent or an intent without extras yields false; any intent carrying the key
		// yields true whatever its value.
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null && extras.containsKey("com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession"))
		{
			// False goes through the regular remote start (live tracking per settings). True
			// starts an indoor "lifeFitness" session with live tracking off.
			if (!extras.getBoolean("com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession"))
			{
				EventBus.getDefault().post(new RCStartEvent());
			}
			else
			{
				LegacyLogger.warning("SessionServiceItem", "autoStartRemoteControl: remote: startLifeFitness");

				// indoor session without live tracking
                boolean isLiveTracking = false;

				// The sport type comes from the current session model, as in the RCStartEvent
				// handler.
				int sportType = CurrentSessionModel.getInstance().sportType.get().intValue();
				StartSessionEvent event = new StartSessionEvent(isLiveTracking, sportType);
				event.setIndoorSession(true, "lifeFitness");
				EventBus.getDefault().post(event);
			}
			return true;
		}
		return false;
	}
}
