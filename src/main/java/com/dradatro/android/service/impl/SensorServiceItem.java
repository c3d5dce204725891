/*
 * Owns a SensorManager for the lifetime of the hosting service. create builds the manager,
 * connects the application-start sensors and then registers on the default EventBus; destroy
 * unregisters, closes the GPS data logger, tears the manager down and drops the context. Between
 * these calls, bus events reconnect sensors when a session starts, disconnect the session sensors
 * when it stops, and forward sensor availability, configuration changes and flush requests to the
 * manager. create must run before any event arrives, because every handler uses sensorManager.
 */
package com.dradatro.android.service.impl;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.events.sensor.ReceiveRemainingSensorValuesEvent;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorManager;
import com.dradatro.android.sensor.speed.AutoPauseHelper;
import com.dradatro.android.util.datalogging.GpsDataLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SensorServiceItem implements ServiceItem {

	private static boolean connected = false;
	private Context context;
	private SensorManager sensorManager;

	@Override
	public synchronized void create(Context context) {
		Logger.verbose("SensorMeasurementServiceItem", "onCreate");

		this.context = context;
		this.sensorManager = new SensorManager(this.context);
		this.sensorManager.connectSensors(Sensor.SensorConnectMoment.APPLICATION_START);

		// Registration comes last, so no event reaches a handler before sensorManager is built and
		// connected.
		EventBus.getDefault().register(this);
	}

	@Override
	public synchronized void destroy() {
		Logger.verbose("SensorMeasurementServiceItem", "onDestroy " + this.toString());

		// Unregistering first stops delivery of new events before the manager is destructed.
		EventBus.getDefault().unregister(this);

		// The logger is closed with the context before that context is cleared below.
		GpsDataLogger.getInstance(this.context).close();
		this.sensorManager.unregisterObservers();
		this.sensorManager.destruct();

		this.context = null;
	}

	/**
	 * The service lifecycle hooks are empty; all work happens in create, destroy and the event
	 * handlers.
	 */
	@Override
	public void handleStart(Intent intent) {
	}

	@Override
	public void handleBind(Intent intent) {
	}

	@Override
	public void handleRebind(Intent intent) {
	}

	@Override
	public void handleStartComplete(Intent intent) {
	}

	public void onUnbind(Intent intent) {
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SessionStartedEvent event) {
		Logger.info("dradatro", "SensorMeasurementService::onStartSession");

		// The reset comes before connecting, so the new session does not carry over state from the
		// previous one.
		this.sensorManager.resetSensorsAndControllers();
		this.sensorManager.connectSensors(Sensor.SensorConnectMoment.SESSION_START);

		// Auto-pause is configured only for supported sport types, using the step source when
		// steps are supported and GPS otherwise; the posted event comes back to this instance's
		// SensorConfigurationChangedEvent handler on a background thread.
		if (AutoPauseHelper.checkAutoPauseSupport(event.getSportTypeId())) {
			SensorConfigurationChangedEvent sensorConfigurationChangedEvent = AutoPauseHelper.checkStepsAutoPauseSupport(event.getSportTypeId()) ? new SensorConfigurationChangedEvent(Sensor.SourceType.AUTOPAUSE_STEP, Sensor.SourceCategory.SPECIAL, false) : new SensorConfigurationChangedEvent(Sensor.SourceType.AUTOPAUSE_GPS, Sensor.SourceCategory.SPECIAL, false);

			EventBus.getDefault().post(sensorConfigurationChangedEvent);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(StopSessionEvent event) {
		Logger.info("dradatro", "SensorMeasurementService::onStopSession");

		// Only the session-start and first-position sensors are disconnected; sensors connected at
		// application start stay connected until destroy.
		this.sensorManager.disconnectSensors(Sensor.SensorConnectMoment.SESSION_START);
		this.sensorManager.disconnectSensors(Sensor.SensorConnectMoment.SESSION_START_FIRST_POSITION);
	}

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(SensorAvailableEvent event) {
        sensorManager.sensorAvailable(event);
    }

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(SensorConfigurationChangedEvent event) {
		this.sensorManager.sensorConfigurationChanged(event);
	}

	/**
	 * POSTING mode runs the flush synchronously on the poster's thread, so the values are flushed
	 * before post returns.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(ReceiveRemainingSensorValuesEvent event) {
		sensorManager.flushRemainingSensorValues();
	}
}
