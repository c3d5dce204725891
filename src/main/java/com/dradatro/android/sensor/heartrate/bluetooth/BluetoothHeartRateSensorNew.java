/*
 * Adapts the HeartRateSensor base to the shared manager. connect takes the preferred address from
 * settings and passes it, with this object as listener, to the manager, which calls back from its
 * reader thread.
 */
package com.dradatro.android.sensor.heartrate.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.heartrate.HeartRateSensor;
import com.dradatro.android.settings.SettingsManager;

/**
 * Heart rate from a classic Bluetooth strap (Polar WearLink or Zephyr HxM), connected through
 * BluetoothHeartRateManager to the device chosen in the heart rate settings.
 */
public class BluetoothHeartRateSensorNew extends HeartRateSensor implements BluetoothHeartRateManager.Listener {

    private final Context context;

    public BluetoothHeartRateSensorNew(Context context) {
        super(SourceType.HEART_RATE_BLUETOOTH_POLAR);
        this.context = context.getApplicationContext();
    }

    @Override
    public void connect() {
        // A missing or empty address starts nothing and leaves connected unchanged.
        String address = SettingsManager.getSensorSettings().preferredDeviceAddress.get();
        if (address == null || address.isEmpty()) {
            LoggerFacade.verbose("BluetoothHeartRateSensorNew", "No bluetooth address.");
            return;
        }
        BluetoothHeartRateManager.getInstance(context).connect(address, this);
        // Set as soon as the background connect starts, before the socket is open; an unreachable
        // strap shows up only through onDisconnected.
        connected = true;
    }

    @Override
    public void disconnect() {
        BluetoothHeartRateManager.getInstance(context).disconnect();
        connected = false;
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        LoggerFacade.info("BluetoothHeartRateSensorNew", "connected to " + device.getName());
    }

    @Override
    public void onHeartRate(int heartRate, int batteryStatus, boolean zephyr) {
        // The zephyr flag is dropped; both formats feed the same base method.
        onHeartRate(heartRate, batteryStatus);
    }

    @Override
    public void onDisconnected() {
        // Marks the source invalid when the manager's current reader ends, while connected keeps
        // its value.
        updateSensorStatus(SensorQuality.SourceQuality.INVALID, 0);
    }
}
