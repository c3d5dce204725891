/*
 * Runs heart rate sensor handling as a service. It owns a HeartRateManager, connects it at
 * creation and at session start, and forwards sensor availability and configuration events to it.
 * connectHeartRate turns the stored heart rate settings into a configuration event; for Bluetooth
 * that is off, it first asks the user to enable the adapter and schedules a 15 second connect
 * timeout. A 15 minute message on timeoutHandler is restarted on each start command, new
 * configuration and received heart rate value, and it is cleared on destroy. initialize and
 * onTeardown register and unregister the same set of events, and teardown also flushes tracking
 * and shuts the manager down.
 */
package com.dradatro.android.service.impl;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.events.filter.EventFilter;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.ReceiveRemainingSensorValuesEvent;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.sensor.HeartRateCallbackDispatcher;
import com.dradatro.android.sensor.Sensor.SensorConnectMoment;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.HeartRateManager;
import com.dradatro.android.service.RTService;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.viewmodel.HeartRateSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeartRateService extends RTService {

    /**
     * This counts live instances: onCreate adds one and onDestroy subtracts one, and every
     * instance shares it because it is static.
     */
    private static int instanceCount = 0;

    private HeartRateManager heartRateManager;

    /**
     * connectHeartRate registers this receiver only when Bluetooth is off and enabling it has to
     * be requested.
     */
    BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);

    /**
     * When true, connectHeartRate treats Bluetooth as usable even if the adapter reports it
     * disabled.
     */
    boolean bluetoothEnableRequested = false;

    /**
     * connectHeartRate creates a new executor each time it makes an enable request; it runs the
     * connect timeout once, after 15 seconds.
     */
    ScheduledExecutorService connectionExecutor;

    public HeartRateService() {
        super("HeartRateService");

    }

    @Override
    public void onCreate() {
        super.onCreate();

        heartRateManager = new HeartRateManager(getApplicationContext(),
                new HeartRateCallbackDispatcher(), "HeartRate");
        // This connects the sensors meant for application start, then tries the auto connect from
        // the stored settings.
        heartRateManager.connect(SensorConnectMoment.APPLICATION_START);
        connectHeartRate();

        Logger.info("appcore", "HeartRateService::onCreate");

        instanceCount++;

    }

    /**
     * Field initializers run during construction, before onCreate, so both objects exist by the
     * time connectHeartRate schedules or posts to them.
     */
    private final Runnable connectTimeoutRunnable = new ConnectTimeoutRunnable(this);

    private final Handler timeoutHandler = new TimeoutHandler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing pending message 0 first keeps only one timeout outstanding; 15 * 60 * 1000 =
        // 900000 ms, which is 15 minutes from the latest start command.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, 15 * 60 * 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        instanceCount--;
        // The pending timeout is dropped so it cannot fire after the service is gone.
        timeoutHandler.removeMessages(0);
        heartRateManager.destroy();
        Logger.info("appcore", "HeartRateService::onDestroy");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initialize() {
        // Each registration here has a matching unregister in onTeardown, so an event added in one
        // place must be added in the other too.
        registerEvent(StartSessionEvent.class,
                com.dradatro.android.events.EventType.START_SESSION.getName(),
                true);
        registerEvent(StopSessionEvent.class,
                com.dradatro.android.events.EventType.STOP_SESSION.getName(),
                true);
        registerEvent(SensorAvailableEvent.class,
                com.dradatro.android.events.EventType.SENSOR_AVAILABLE.getName(),
                true);
        registerEvent(SensorConfigurationChangedEvent.class,
                com.dradatro.android.events.EventType.SENSOR_CONFIGURATION_CHANGED
                        .getName(), true);
        // Sensor values pass through an EventFilter built with true before they reach this
        // service.
        registerEventHandler(
                ProcessedSensorEvent.class,
                com.dradatro.android.events.EventType.SENSOR_VALUE_RECEIVED
                        .getName(),
                true, (com.dradatro.android.common.util.events.filter.EventFilter) new EventFilter(true));
        // This event is registered directly with EventManager, so onTeardown also unregisters it
        // there rather than through unregisterEvent.
        EventManager.getInstance()
                .register(
                        this,
                        com.dradatro.android.events.EventType.RECEIVE_REMAINING_SENSOR_VALUES
                                .getName(),
                        ReceiveRemainingSensorValuesEvent.class);
    }

    @Override
    protected void onTeardown() {
        unregisterEvent(StartSessionEvent.class,
                com.dradatro.android.events.EventType.START_SESSION.getName(),
                true);
        unregisterEvent(StopSessionEvent.class,
                com.dradatro.android.events.EventType.STOP_SESSION.getName(),
                true);
        unregisterEvent(SensorAvailableEvent.class,
                com.dradatro.android.events.EventType.SENSOR_AVAILABLE.getName(),
                true);
        unregisterEvent(SensorConfigurationChangedEvent.class,
                com.dradatro.android.events.EventType.SENSOR_CONFIGURATION_CHANGED
                        .getName(), true);
        unregisterEvent(
                ProcessedSensorEvent.class,
                com.dradatro.android.events.EventType.SENSOR_VALUE_RECEIVED
                        .getName(), true);
        EventManager.getInstance().unregister(
                this, ReceiveRemainingSensorValuesEvent.class);
        // Tracking is flushed before the manager shuts down.
        TrackingProvider.getInstance(getApplicationContext())
                .flush();

        heartRateManager.shutdown();
    }

    public void onStartSession(StartSessionEvent event) {

        // Go into the foreground and provide a notification.
        startForeground(2, new Notification());

        Logger.info("appcore", "HeartRateService::onStartSession");
        // The session starts first, then the sensors meant for session start are connected.
        heartRateManager.startSession();
        heartRateManager.connect(SensorConnectMoment.SESSION_START);
    }

    public void onStopSession(StopSessionEvent event) {

        // Return to background mode.
        stopForeground(true);

        Logger.info("appcore", "HeartRateService::onStopSession");
        // Both session-related connect moments are disconnected; sensors connected at application
        // start are not disconnected here.
        heartRateManager.disconnect(SensorConnectMoment.SESSION_START);
        heartRateManager.disconnect(SensorConnectMoment.SESSION_START_FIRST_POSITION);
    }

    public void onSensorAvailable(SensorAvailableEvent event) {
        heartRateManager.sensorAvailable(event);
    }

    public void onSensorConfigurationChanged(
            SensorConfigurationChangedEvent event) {
        heartRateManager.sensorConfigurationChanged(event);
    }

    final void connectHeartRate() {
        Logger.info("appcore", "HeartRateService::connectHeartRate");
        HeartRateSettings settings = DradatroViewModel.getInstance()
                .getSettingsViewModel().getHeartRateSettings();

        // Check, if heart rate auto connect is enabled.
        if (!settings.autoConnectEnabled.get()
                || settings.mode.get() == HeartRateSettings.HeartRateMode.DISABLED) {
            return;
        }

        // Derive the configuration event.
        SensorConfigurationChangedEvent configEvent = null;
        // Only ANT, HEADSET and BLUETOOTH produce an event; any other mode leaves configEvent
        // null.
        switch (settings.mode.get()) {
        case ANT:
            configEvent = new SensorConfigurationChangedEvent(
                    SourceType.HEART_RATE_ANTPLUS,
                    SourceCategory.HEART_RATE);
            break;
        case HEADSET:
            configEvent = new SensorConfigurationChangedEvent(
                    SourceType.HEART_RATE_HEADSET,
                    SourceCategory.HEART_RATE);
            break;
        case BLUETOOTH:

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            // Connect right away, if bluetooth is enabled or enabling it
            // was already requested.
            if (adapter.isEnabled() || bluetoothEnableRequested) {
                configEvent = new SensorConfigurationChangedEvent(
                        SourceType.HEART_RATE_BLUETOOTH_POLAR,
                        SourceCategory.HEART_RATE);
                break;
            }

            // Ask the user to enable bluetooth.
            Intent intent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The new-task flag is needed because the activity is started from a service context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Receive bluetooth state changes, if bluetooth gets enabled
            // or disabled.
            registerReceiver(
                    bluetoothStateReceiver,
                    new IntentFilter(
                            BluetoothAdapter.ACTION_STATE_CHANGED));

            // Initiate the task that is executed, when
            // the time for establishing the connection is over.
            connectionExecutor = Executors
                    .newSingleThreadScheduledExecutor();
            // 15000 ms after the request, connectTimeoutRunnable runs on the executor's single
            // thread.
            connectionExecutor.schedule(connectTimeoutRunnable, 15000,
                    TimeUnit.MILLISECONDS);

            startActivity(intent);
            break;
        default:
            break;
        }

        if (configEvent != null) {
            Logger.info("appcore",
                    "HeartRateService::connectHeartRate, mode: "
                            + settings.mode.get().name());
            // A new configuration restarts the 15 minute timeout before the manager is
            // reconfigured.
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, 15 * 60 * 1000);
            onSensorConfigurationChanged(configEvent);
        }
    }

    public void
    onReceiveRemainingSensorValues(ReceiveRemainingSensorValuesEvent event) {
        heartRateManager.sendRemainingValues();
    }

    /**
     * Foreground service use is on, while no wake lock is held and setRunning ignores its flag.
     */
    protected boolean usesForegroundService() {
        return true;
    }

    @Override
    protected boolean shouldHoldWakeLock() {
        return false;
    }

    @Override
    protected void setRunning(boolean running) {
    }

	public void onSensorValueReceived(ProcessedSensorEvent<?> event) {
		// Events with neither a single value nor a value list are ignored, as are categories other
		// than heart rate, so only heart rate data resets the timeout.
		if (event != null
				&& (event.getSensorData() != null || event.getSensorDataList() != null)) {
			switch (event.getSourceCategory()) {
			case HEART_RATE:
				resetHeartRateTimeout();
				break;

			default:
				break;
			}
		}

	}

    /**
     * This does the same removal and 900000 ms post as onStartCommand, so as long as heart rate
     * values arrive less than 15 minutes apart, message 0 is never delivered.
     */
    private void resetHeartRateTimeout() {
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, 15 * 60 * 1000);
    }

}
