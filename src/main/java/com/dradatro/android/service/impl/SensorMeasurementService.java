/*
 * Owns the SensorManager that connects, feeds and releases the device sensors for the app and for
 * each session. onCreate connects the sensors marked for application start; a StartSessionEvent
 * moves the service to the foreground, starts the manager's session and connects the session-start
 * sensors; a StopSessionEvent leaves the foreground and disconnects the two session groups. Sensor
 * availability, configuration changes and requests for remaining values are passed straight to the
 * manager. Three subscriptions go through the RTService helpers and two are added directly on the
 * EventManager singleton, and onTeardown removes each of them before closing the raw GPS logger
 * and releasing the manager.
 */
package com.dradatro.android.service.impl;

import android.app.Notification;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.debug.RawGpsDataLoggingToCSV;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.sensor.ReceiveRemainingSensorValuesEvent;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorManager;
import com.dradatro.android.service.RTService;

public class SensorMeasurementService extends RTService {

    /**
     * Static so that isRunning can be called without an instance; written only in setRunning.
     */
    private static boolean running = false;

    private SensorManager sensorManager;

    public SensorMeasurementService () {
        super("SensorMeasureServiceThread");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.info("dradatro","SensorMeasurementService::onCreate");
        // Built with the application context and kept for the life of the service; onTeardown
        // calls release on it and onDestroy calls shutdown.
        sensorManager = new SensorManager(getApplicationContext());
        // Sensors marked APPLICATION_START are connected here, before any session, and the stop
        // handler does not disconnect them.
        sensorManager.connectSensors(Sensor.SensorConnectMoment.APPLICATION_START);

        Log.info("dradatro","sensorMeasurementService::onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.info("dradatro","SensorMeasurementService::onDestroy");

        sensorManager.shutdown();
        Log.info("dradatro","sensorMeasurementService::onDestroy");
    }

    @Override
    protected final void initialize() {
        registerEvent(StartSessionEvent.class, EventMethod.START_SESSION.getMethodName(), true);
        registerEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getMethodName(), true);

        registerEvent(SensorAvailableEvent.class, EventMethod.SENSOR_AVAILABLE.getMethodName(), true);

        // These two listeners are added straight on EventManager with a method name, without the
        // boolean flag that registerEvent takes, so they must be removed with unregisterListener
        // as onTeardown does.
        com.dradatro.android.common.util.events.EventManager.getInstance().registerListener(this, EventMethod.SENSOR_CONFIGURATION_CHANGED.getMethodName(), SensorConfigurationChangedEvent.class);
        com.dradatro.android.common.util.events.EventManager.getInstance().registerListener(this, EventMethod.RECEIVE_REMAINING_SENSOR_VALUES.getMethodName(), ReceiveRemainingSensorValuesEvent.class);

    }

    @Override
    protected final void onTeardown() {
        unregisterEvent(StartSessionEvent.class, EventMethod.START_SESSION.getMethodName(), true);
        unregisterEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getMethodName(), true);
        unregisterEvent(SensorAvailableEvent.class, EventMethod.SENSOR_AVAILABLE.getMethodName(), true);

        com.dradatro.android.common.util.events.EventManager.getInstance().unregisterListener(this, SensorConfigurationChangedEvent.class);
        com.dradatro.android.common.util.events.EventManager.getInstance().unregisterListener(this, ReceiveRemainingSensorValuesEvent.class);

        // cleanup
        RawGpsDataLoggingToCSV.getInstance(getApplicationContext()).close();
        sensorManager.release();
    }

    public void onStartSession (StartSessionEvent pEvent) {
    	// Runs the service in the foreground for the session with a blank notification under a non-zero id.
    	startForeground(3, new Notification());
        Log.info("dradatro","SensorMeasurementService::onStartSession");
        // The manager's session is started before the SESSION_START sensors are connected, so
        // values from newly connected sensors arrive inside a started session.
        sensorManager.startSession();
        sensorManager.connectSensors(Sensor.SensorConnectMoment.SESSION_START);
    }

    public void onStopSession (StopSessionEvent pEvent) {
    	// Passing true also removes the blank notification shown by onStartSession.
    	stopForeground(true);
        Log.info("dradatro","SensorMeasurementService::onStopSession");
        sensorManager.disconnectSensors(Sensor.SensorConnectMoment.SESSION_START);
        // SESSION_START_FIRST_POSITION sensors are not connected in this class, but both session
        // groups are disconnected at stop; APPLICATION_START sensors are left as they are.
        sensorManager.disconnectSensors(Sensor.SensorConnectMoment.SESSION_START_FIRST_POSITION);
    }

    public void onSensorAvailable (SensorAvailableEvent pEvent) {
        sensorManager.sensorAvailable(pEvent);
    }

    public void onSensorConfigurationChanged (SensorConfigurationChangedEvent pEvent) {
        sensorManager.sensorConfigurationChanged(pEvent);
    }

    public void onReceiveRemainingSensorValues (ReceiveRemainingSensorValuesEvent pEvent) {
        // The event carries no data used here; it only tells the manager to process the values it
        // still holds.
        sensorManager.processRemainingSensorValues();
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
