/*
 * Connects a Bluetooth Smart heart rate strap through a separate service. connect starts that
 * service with a connect action and the stored device address, then listens for the service's
 * local broadcasts. disconnect sends a disconnect action and stops listening. Each live reading
 * that arrives while the sensor is connected becomes a heart rate reading.
 */
package com.dradatro.android.sensor.heartrate.ble;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dradatro.android.btle.heartrate.HeartRateBroadcastReceiver;
import com.dradatro.android.btle.heartrate.HeartRateBtleService;
import com.dradatro.android.btle.heartrate.data.LiveHeartRateData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.heartrate.HeartRateSensor;
import com.dradatro.android.settings.SettingsManager;

/**
 * Heart rate from a Bluetooth Smart strap (Heart Rate service 0x180D). HeartRateBtleService holds
 * the GATT connection and parses the Heart Rate Measurement; its broadcasts arrive here.
 */
public class BLEHeartRateSensor extends HeartRateSensor {

    private static final String TAG = "BLEHeartRateSensor";

    private final Context context;
    /**
     * Tracks the local broadcast registration, so a repeated connect registers the receiver only
     * once and disconnect unregisters only what was registered.
     */
    private boolean receiverRegistered;

    private final HeartRateBroadcastReceiver receiver = new HeartRateBroadcastReceiver() {
        @Override
        protected void onLiveHeartRate(LiveHeartRateData liveHeartRateData) {
            // Broadcasts still delivered after disconnect are ignored. The battery level is only
            // logged, so readings carry -1.
            if (liveHeartRateData != null && connected) {
                onHeartRate(liveHeartRateData.getHeartRate(), -1);
            }
        }

        @Override
        protected void onGetBatteryStatus(Integer batteryLevel) {
            LoggerFacade.debug(TAG, "battery " + batteryLevel);
        }
    };

    public BLEHeartRateSensor(Context context) {
        super(SourceType.HEART_RATE_BLE);
        this.context = context.getApplicationContext();
    }

    @Override
    public void connect() {
        String address = SettingsManager.getBleSettings().preferredDeviceAddress.get();
        // Without a preferred device address, no service is started and the connected flag stays
        // as it was.
        if (address == null || address.isEmpty()) {
            LoggerFacade.verbose(TAG, "No bluetooth address.");
            return;
        }
        Intent intent = new Intent(context, HeartRateBtleService.class);
        intent.setAction("connect");
        intent.putExtra("connectToAddress", address);
        context.startService(intent);
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, HeartRateBroadcastReceiver.getIntentFilter());
            receiverRegistered = true;
        }
        // The sensor counts as connected as soon as the service has been asked to connect, before
        // any reading arrives.
        connected = true;
    }

    @Override
    public void disconnect() {
        // The disconnect action is sent even when connect returned early for a missing address.
        Intent intent = new Intent(context, HeartRateBtleService.class);
        intent.setAction("disconnect");
        context.startService(intent);
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        connected = false;
    }
}
