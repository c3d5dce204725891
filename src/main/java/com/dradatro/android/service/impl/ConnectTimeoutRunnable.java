package com.dradatro.android.service.impl;

import com.dradatro.android.logging.Logger;

/**
 * Runs when the user did not switch Bluetooth on within the time HeartRateService waits: the
 * service stops waiting and does not connect.
 */
class ConnectTimeoutRunnable implements Runnable {

    private final HeartRateService service;

    ConnectTimeoutRunnable(HeartRateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.info("appcore", "HeartRateService: Bluetooth was not switched on in time");
        BluetoothStateReceiver.stopWaiting(service, service.bluetoothStateReceiver);
    }
}
