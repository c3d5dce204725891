package com.dradatro.android.service.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradatro.android.logging.Logger;

/**
 * Message 0 means HeartRateService went without heart rate data for its inactivity time: the
 * service stops itself.
 */
class TimeoutHandler extends Handler {

    private final HeartRateService service;

    TimeoutHandler(HeartRateService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Logger.info("appcore", "HeartRateService: no heart rate data, stopping");
            service.stopSelf();
        }
    }
}
