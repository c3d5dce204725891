/*
 * Adapts the ANT+ heart rate controller to the common heart rate sensor. connect and disconnect
 * start and release the ANT+ connection and set the connected flag. Each heart rate the controller
 * reports becomes a reading, but only while the sensor counts as connected.
 */
package com.dradatro.android.sensor.heartrate;

import android.content.Context;

import com.dradatro.android.common.ant.HeartRateController2;
import com.dradatro.android.logging.LoggerFacade;

/**
 * Heart rate from an ANT+ chest strap, through the ANT+ heart rate plugin.
 */
public class AntHeartRateSensor extends HeartRateSensor implements HeartRateController2.HeartRateListener {

    private final Context context;
    private final HeartRateController2 antController = new HeartRateController2();

    public AntHeartRateSensor(Context context) {
        super(SourceType.HEART_RATE_ANTPLUS);
        this.context = context.getApplicationContext();
        antController.setListener(this);
    }

    @Override
    public void connect() {
        LoggerFacade.info("AntHeartRateSensor", "connect");
        antController.connect(context);
        connected = true;
    }

    @Override
    public void disconnect() {
        antController.release();
        connected = false;
    }

    @Override
    public void onNewHeartRateData(int heartRate, int beatCount, long currentMsecCount) {
        // Readings that arrive after disconnect are dropped. Beat count and time are not used, and
        // the battery status is passed as unknown (-1).
        if (connected) {
            onHeartRate(heartRate, -1);
        }
    }
}
