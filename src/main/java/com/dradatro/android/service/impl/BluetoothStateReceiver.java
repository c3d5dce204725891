package com.dradatro.android.service.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Waits, for HeartRateService, until the user has switched Bluetooth on, then lets the service
 * connect the heart rate sensor.
 */
class BluetoothStateReceiver extends BroadcastReceiver {

    private final HeartRateService service;

    BluetoothStateReceiver(HeartRateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            stopWaiting(service, this);
            service.bluetoothEnableRequested = true;
            service.connectHeartRate();
        }
    }

    /** Ends the wait for Bluetooth: no more state changes, no pending timeout. */
    static void stopWaiting(HeartRateService service, BroadcastReceiver receiver) {
        try {
            service.unregisterReceiver(receiver);
        } catch (IllegalArgumentException alreadyUnregistered) {
            // The timeout or an earlier state change came first.
        }
        if (service.connectionExecutor != null) {
            service.connectionExecutor.shutdownNow();
            service.connectionExecutor = null;
        }
    }
}
