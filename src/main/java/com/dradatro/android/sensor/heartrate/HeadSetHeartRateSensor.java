package com.dradatro.android.sensor.heartrate;

import android.content.Context;

import com.dradatro.android.logging.LoggerFacade;
import com.selrilin.HeartBeatMonitor;
import com.selrilin.HeartRateReceiver;

/**
 * Heart rate from a strap receiver plugged into the headset jack. The first connect pairs with
 * whatever strap is near; the paired id is kept for later connects.
 */
public class HeadSetHeartRateSensor extends HeartRateSensor implements HeartRateReceiver {

    private static final short SIGNAL_THRESHOLD = 1000;
    /** Any id outside 0..16 makes the monitor pair first. */
    private static final byte PAIRING = (byte) 0xFF;

    private final Context context;
    private HeartBeatMonitor monitor;
    private byte deviceId = PAIRING;

    public HeadSetHeartRateSensor(Context context) {
        super(SourceType.HEART_RATE_HEADSET);
        this.context = context.getApplicationContext();
    }

    @Override
    public void connect() {
        if (!HeartBeatMonitor.isHeadsetPlugged(context)) {
            LoggerFacade.warning("HeadSetHeartRateSensor", "no headset plugged in");
            return;
        }
        if (monitor == null) {
            monitor = new HeartBeatMonitor(context, this, SIGNAL_THRESHOLD);
        }
        connected = monitor.startListening(deviceId);
    }

    @Override
    public void disconnect() {
        if (monitor != null) {
            monitor.stopListening();
        }
        connected = false;
    }

    @Override
    public void onHeartBeatReceived(int hr, long timeStamp) {
        onHeartRate(hr, -1);
    }

    @Override
    public void onDevicePaired(byte deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onConnectionStatusChanged(int status) {
        LoggerFacade.debug("HeadSetHeartRateSensor", "status " + status);
        if (status == 1) {
            // The monitor stopped listening on its own (signal lost).
            connected = false;
        }
    }
}
