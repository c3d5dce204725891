/*
 * Waits one second off the caller's thread, stops the manager's polling, calls unlock_android,
 * then sends command code 12 with no arguments through the service binder and logs it.
 */
package com.lf.api;

import android.util.Log;

import com.lf.api.controller.usb.ProtocolCommand;

class AckFileThread extends Thread {
    final EquipmentManager manager;

    AckFileThread(EquipmentManager em) {
        super();
        this.manager = em;
    }

    @Override
    public void run() {
        try {
            sleep(1000L);
        } catch (Exception e) {
            // A failed or interrupted sleep is ignored, so the steps below still run, only sooner.
            ;
        }

        this.manager.stopPolling();
        this.manager.unlock_android();
        ProtocolCommand ac = new ProtocolCommand((byte)12, new int[0]);
        this.manager.serviceBinder.sendCommand(ac);
        Log.i("LFopen", "ack file data sent");
    }
}
