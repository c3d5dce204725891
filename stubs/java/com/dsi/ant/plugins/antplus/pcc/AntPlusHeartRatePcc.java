/* Stand-in for the ANT+ plugin library (com.dsi.ant), which no registry serves. No ANT radio or ANT+
 * plugin service exists on this host: access requests fail as "not installed" and no device is found. */
package com.dsi.ant.plugins.antplus.pcc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dsi.ant.plugins.AntPluginPcc;
import com.dsi.ant.plugins.antplus.AntPlusCommonPcc;

/** Access to an ANT+ heart rate monitor. */
public class AntPlusHeartRatePcc extends AntPlusCommonPcc {
    static final int MSG_EVENT_HEARTRATE_DATA = 201;

    /** Told of each heart rate message. */
    public interface IHeartRateDataReceiver {
        void onNewHeartRateData(int computedHeartRate, int heartBeatCounter, long heartBeatEventTime);
    }

    private IHeartRateDataReceiver heartRateDataReceiver;

    private AntPlusHeartRatePcc() {
    }

    public static void requestAccess(Context context, int antDeviceNumber, int searchProximityThreshold,
            AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
            AntPluginPcc.IDeviceStateChangeReceiver deviceStateChangeReceiver) {
        requestAccess_Helper(context, antDeviceNumber, searchProximityThreshold, new AntPlusHeartRatePcc(),
                resultReceiver, deviceStateChangeReceiver);
    }

    public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
        heartRateDataReceiver = receiver;
    }

    @Override protected Intent getServiceBindIntent() {
        return new Intent().setComponent(new ComponentName("com.dsi.ant.plugins.antplus",
                "com.dsi.ant.plugins.antplus.heartrate.HeartRateService"));
    }

    @Override protected String getPluginPrintableName() {
        return "ANT+ Plugin: Heart Rate";
    }

    @Override protected void handlePluginEvent(Message msg) {
        if (msg.arg1 == MSG_EVENT_HEARTRATE_DATA) {
            if (heartRateDataReceiver != null && !isReleased()) {
                Bundle data = msg.getData();
                heartRateDataReceiver.onNewHeartRateData(data.getInt("int_computedHeartRate"),
                        data.getInt("int_heartBeatCounter"), data.getLong("long_heartBeatEventTime"));
            }
        } else {
            super.handlePluginEvent(msg);
        }
    }
}
