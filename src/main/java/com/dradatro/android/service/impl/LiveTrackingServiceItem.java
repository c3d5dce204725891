/*
 * Bridges session events on the EventBus to a LiveTrackingManager. A StartSessionEvent records
 * whether the session is a recovery. The following SessionStartedEvent either reactivates tracking
 * from the last update time or opens a new live session, and only when that event asks for live
 * tracking does it set liveTrackingActive, which gates every later handler. While active, pauses,
 * resumes and stops are forwarded, sensor values and geo-tagged photos are handed over, and
 * pending data is uploaded whenever the time filter judges a session-time event relevant.
 */
package com.dradatro.android.service.impl;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.preferences.SettingsProvider;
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
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.session.LiveTrackingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveTrackingServiceItem implements ServiceItem
{

	private Context context;

	private LiveTrackingManager liveTracker;

	/**
	 * Set on each SessionStartedEvent; while it is false, every handler except the two start
	 * handlers returns at once.
	 */
	private boolean liveTrackingActive;

	/**
	 * Written by StartSessionEvent and read by the next SessionStartedEvent, so the start event
	 * must arrive first for a recovered session to resume instead of restarting.
	 */
	private boolean recoveryMode;

	/**
	 * The interval setting is multiplied by 1000 for the filter; a setting of 30 gives 30000.
	 */
	private final SessionTimeFilter timeFilter = new SessionTimeFilter(SettingsProvider.getDefaults().liveTrackingUpdateInterval.get().intValue() * 1000);

	@Override
	public synchronized void create(Context context)
	{
		this.context = context;
		liveTracker = new LiveTrackingManager(this.context);
		EventBus.getDefault().register(this);
	}

	@Override
	public synchronized void destroy()
	{
		EventBus.getDefault().unregister(this);
		liveTracker = null;
		context = null;
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final StartSessionEvent event)
	{
		recoveryMode = event.isRecovery();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final SessionStartedEvent event)
	{
		// The filter is reset on every session start, live or not, so upload timing restarts with
		// the new session.
		timeFilter.reset();
		if (event.isLiveTracking())
		{
			LoggerFacade.info("LiveTrackingService", "SessionStartedEvent");
			liveTrackingActive = true;
			CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
			if (recoveryMode)
			{
				// Recovery continues an interrupted live session from its last update time;
				// otherwise a new live session is opened with the sport type and start time.
				liveTracker.activate(currentSession.getLastUpdateTime());
			}
			else
			{
				liveTracker.startSession(context, currentSession.sportType.get().intValue(), currentSession.getStartTime());
			}
			// The session model is flagged as live here and unflagged on completion.
			currentSession.setLiveSession(true);
		}
		else
		{
			liveTrackingActive = false;
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final SessionPausedEvent event)
	{
		if (!liveTrackingActive)
		{
			return;
		}
		LoggerFacade.info("LiveTrackingService", "SessionPausedEvent");
		liveTracker.deactivate();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final SessionResumedEvent event)
	{
		if (!liveTrackingActive)
		{
			return;
		}
		LoggerFacade.info("LiveTrackingService", "SessionResumedEvent");
		liveTracker.resume();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final StopSessionEvent event)
	{
		if (!liveTrackingActive)
		{
			return;
		}
		LoggerFacade.info("LiveTrackingService", "StopSessionEvent");
		liveTracker.stopSession();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final SessionCompletedEvent event)
	{
		if (!liveTrackingActive)
		{
			return;
		}
		LoggerFacade.info("LiveTrackingService", "SessionCompletedEvent");
		// liveTrackingActive is not cleared here; it stays set until the next SessionStartedEvent.
		CurrentSessionModel.getInstance().setLiveSession(false);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final SessionTimeEvent event)
	{
		if (!liveTrackingActive)
		{
			return;
		}
		LoggerFacade.info("LiveTrackingService", "SessionTimeEvent");
		// The interval is read again on each tick, so a changed setting takes effect during the
		// session.
		timeFilter.setInterval(SettingsProvider.getDefaults().liveTrackingUpdateInterval.get().intValue() * 1000);
		if (timeFilter.isRelevantEvent(event))
		{
			liveTracker.uploadPendingData(context);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final ProcessedSensorEvent<?> event)
	{
		if (!liveTrackingActive)
		{
			return;
		}
		LoggerFacade.info("LiveTrackingService", "ProcessedSensorEvent");
		liveTracker.sensorValueReceived(event);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final AddGeoTaggedPhotoEvent event)
	{
		if (!liveTrackingActive)
		{
			return;
		}
		LoggerFacade.info("LiveTrackingService", "AddGeoTaggedPhotoEvent");
		liveTracker.addGeoTaggedPhoto(event);
	}

	/**
	 * No work is done on service start or bind; the item reacts only to events.
	 */
	@Override
	public void handleStart(Intent intent)
	{

	}

	@Override
	public void handleStartComplete(Intent intent)
	{

	}

	@Override
	public void handleBind(Intent intent)
	{

	}

	@Override
	public void handleRebind(Intent intent)
	{

	}

}
