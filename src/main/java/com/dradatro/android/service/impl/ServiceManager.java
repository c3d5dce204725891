/*
 * Singleton that holds a fixed list of service items and drives their lifecycle for the hosting
 * service. A volatile state flag makes create and destroy idempotent, and start and bind reach the
 * items only while the state is created. Items are created and destroyed in list order.
 * checkAutoStart separately brings the service to the foreground when autostart is enabled and no
 * session is recording.
 */
package com.dradatro.android.service.impl;

import android.content.Intent;

import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ServiceManager
{
	private static final int STATUS_CREATED = 0;

	private static final int STATUS_DESTROYED = 1;

	private static volatile ServiceManager instance = null;

	/**
	 * Double-checked locking on the volatile field creates exactly one manager even when threads
	 * race on the first call.
	 */
	public static ServiceManager getInstance()
	{
		if (instance == null)
		{
			synchronized (ServiceManager.class)
			{
				if (instance == null)
				{
					instance = new ServiceManager();
				}
			}
		}
		return instance;
	}

	private final List<ServiceItem> serviceItems = new ArrayList<ServiceItem>(10);

	private volatile int state = STATUS_DESTROYED;

	/**
	 * List order sets the order of every lifecycle call: session, sensor measurement, voice
	 * feedback, then live tracking.
	 */
	private ServiceManager()
	{
		serviceItems.add(new SessionServiceItem());
		serviceItems.add(new SensorMeasurementServiceItem());
		serviceItems.add(new VoiceFeedbackServiceItem());
		serviceItems.add(new LiveTrackingServiceItem());
	}

	public synchronized void create()
	{
		LoggerFacade.info("ServiceManager", "onCreate");
		if (state == STATUS_CREATED)
		{
			LoggerFacade.verbose("ServiceManager", "onCreate: ignoring because already created");
			return;
		}

		final DradatroBaseApplication application = DradatroBaseApplication.getInstance();
		for (final ServiceItem serviceItem : serviceItems)
		{
			serviceItem.create(application);
		}
		// State changes only after all items are created, so a create that throws leaves the state
		// at destroyed.
		state = STATUS_CREATED;
	}

	public synchronized void destroy()
	{
		boolean sessionRunning = CurrentSessionModel.getInstance().isRecording();
		LoggerFacade.info("ServiceManager", "onDestroy, session running: " + sessionRunning);

		if (state == STATUS_DESTROYED)
		{
			LoggerFacade.verbose("ServiceManager", "onDestroy: ignoring because already destroyed");
			return;
		}
		// A recording session keeps every item alive and the state at created; if the service is
		// destroyed mid-session, a later create is ignored and the same items keep serving.
		if (sessionRunning)
		{
			LoggerFacade.verbose("ServiceManager", "onDestroy: ignoring because session is still running");
			return;
		}

		for (final ServiceItem serviceItem : serviceItems)
		{
			serviceItem.destroy();
		}
		state = STATUS_DESTROYED;
	}

	public synchronized void start(Intent intent)
	{
		if (state != STATUS_CREATED)
		{
			return;
		}

		// All items get handleStart before any gets handleStartComplete, so completion work can
		// rely on every item having seen the start.
		for (final ServiceItem serviceItem : serviceItems)
		{
			serviceItem.handleStart(intent);
		}

		for (final ServiceItem serviceItem : serviceItems)
		{
			serviceItem.handleStartComplete(intent);
		}
	}

	public void bind(Intent intent)
	{
		if (state != STATUS_CREATED)
		{
			return;
		}
		for (final ServiceItem serviceItem : serviceItems)
		{
			serviceItem.handleBind(intent);
		}

		// Every bind is followed by handleRebind on all items; the manager has no separate rebind
		// entry point.
		for (final ServiceItem serviceItem : serviceItems)
		{
			serviceItem.handleRebind(intent);
		}
	}

	public boolean checkAutoStart()
	{
		LoggerFacade.info("ServiceManager", "ServiceManager::checkAutoStart");
		// make sure that no session is running
		final CurrentSessionModel model = CurrentSessionModel.getInstance();
		if (model.isRecording())
		{
			return false;
		}
		if (!SettingsManager.getGeneralSettings().autostartSession.get().booleanValue())
		{
			return false;
		}
		LoggerFacade.warning("ServiceManager", "Session AutoStart requested, starting services");
		// Autostart goes through ServiceHelper to bring the service into the foreground, and then
		// reports true.
		ServiceHelper serviceHelper = new ServiceHelper();
		serviceHelper.startForeground(DradatroBaseApplication.getInstance());
		return true;
	}
}
