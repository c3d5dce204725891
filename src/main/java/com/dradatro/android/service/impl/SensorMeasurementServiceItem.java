/*
 * Owns a SensorManager for the service's lifetime and drives it from session events. Sensors
 * marked for application start connect on create. A session start resets sensors and controllers
 * and connects session-start sensors. For sport types that support auto-pause it also posts a
 * configuration event choosing step- or GPS-based auto-pause, which this item receives itself and
 * forwards to the manager. Stopping disconnects the session-start and first-position groups but
 * not the application-start group.
 */
package com.dradatro.android.service.impl;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.events.sensor.ReceiveRemainingSensorValuesEvent;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorManager;
import com.dradatro.android.sensor.speed.AutoPauseHelper;
import com.dradatro.android.util.datalogging.GpsDataLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SensorMeasurementServiceItem implements ServiceItem
{
	private Context context;

	private SensorManager sensorManager;

	private static boolean initialized;

	@Override
	public synchronized void create(Context context)
	{
		LoggerFacade.info("SensorMeasurementServiceItem", "onCreate");
		this.context = context;
		sensorManager = new SensorManager(context);
		sensorManager.connectSensors(Sensor.SensorConnectMoment.APPLICATION_START);
		EventBus.getDefault().register(this);
	}

	@Override
	public synchronized void destroy()
	{
		LoggerFacade.info("SensorMeasurementServiceItem", "onDestroy " + this.toString());
		EventBus.getDefault().unregister(this);
		// The bus is left before the GPS logger and the manager are shut down, so newly posted
		// events no longer reach them.
		GpsDataLogger.getInstance(context).close();
		sensorManager.unregisterObservers();
		sensorManager.destruct();
		context = null;
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(final SessionStartedEvent event)
	{
		LoggerFacade.warning("sportsapp", "SensorMeasurementService::onStartSession");
		sensorManager.resetSensorsAndControllers();
		sensorManager.connectSensors(Sensor.SensorConnectMoment.SESSION_START);


		// Auto-pause is configured only for supported sport types; step-based auto-pause is chosen
		// when the sport supports it, otherwise GPS-based.
		if (AutoPauseHelper.checkAutoPauseSupport(event.getSportTypeId()))
		{
			SensorConfigurationChangedEvent autoPauseConfig;

			if (AutoPauseHelper.checkStepsAutoPauseSupport(event.getSportTypeId()))
			{
				autoPauseConfig = new SensorConfigurationChangedEvent(Sensor.SourceType.AUTOPAUSE_STEP, Sensor.SourceCategory.SPECIAL, false);
			}
			else
			{
				autoPauseConfig = new SensorConfigurationChangedEvent(Sensor.SourceType.AUTOPAUSE_GPS, Sensor.SourceCategory.SPECIAL, false);
			}

			// The event goes back through the bus, reaching this item's own configuration handler
			// as well as any other subscriber.
			EventBus.getDefault().post(autoPauseConfig);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(final StopSessionEvent event)
	{
		LoggerFacade.warning("sportsapp", "SensorMeasurementService::onStopSession");
		// Both session-scoped groups are disconnected; application-start sensors stay connected.
		sensorManager.disconnectSensors(Sensor.SensorConnectMoment.SESSION_START);
		sensorManager.disconnectSensors(Sensor.SensorConnectMoment.SESSION_START_FIRST_POSITION);
	}
	
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(final SensorAvailableEvent event)
	{
		sensorManager.sensorAvailable(event);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(final SensorConfigurationChangedEvent event)
	{
		sensorManager.sensorConfigurationChanged(event);
	}
	
	/**
	 * POSTING runs the flush on the poster's thread before post returns, so the caller can rely on
	 * remaining values having been flushed.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(final ReceiveRemainingSensorValuesEvent event)
	{
		sensorManager.flushRemainingSensorValues();
	}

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
