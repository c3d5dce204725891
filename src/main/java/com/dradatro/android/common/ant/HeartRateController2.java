/*
 * Connects to an ANT+ heart-rate sensor through the ANT+ plugin and forwards each reading to one
 * registered listener. connect asks for plugin access, first releasing any access already held;
 * the access receiver stores the granted Pcc and subscribes to heart-rate events, passing each one
 * to whatever listener is set when it arrives. release gives the access back. Device state changes
 * are received but ignored.
 */
package com.dradatro.android.common.ant;

import android.app.Activity;
import android.content.Context;

import com.dsi.ant.AntInterface;
import com.dsi.ant.plugins.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;

public class HeartRateController2 {

    public interface HeartRateListener {
        void onNewHeartRateData(int heartRate, int beatCount, long currentMsecCount);
    }
    
    /**
     * Read on every heart-rate event, so setting or clearing it takes effect for later readings
     * without reconnecting.
     */
    HeartRateListener listener;
    
    /**
     * Non-null only between a granted access result and the next release or connect call.
     */
    private AntPlusHeartRatePcc heartRatePcc = null;

    /**
     * Receives the result of the request to access the ANT+ Plugin
     */
    private AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> accessReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc>() {
        /**
         * Handles the result of connecting to the plugin.
         */
        @Override
        public void onResultReceived(AntPlusHeartRatePcc result, int resultCode, int initialDeviceState) {
            handleResult(result, resultCode, initialDeviceState);
        }

        public void handleResult(AntPlusHeartRatePcc result, int resultCode, int initialDeviceState) {
            switch (resultCode) {
            // 0: access to the plugin was granted
            case 0:
                // Stored before subscribing because subscribeHeartRateData calls through this
                // field.
                heartRatePcc = result;

                subscribeHeartRateData();

                break;

            // Any other result code leaves heartRatePcc null, so no data is delivered and release
            // does nothing.
            default:
                break;
            }
        }

        private void subscribeHeartRateData() {
            heartRatePcc.subscribeHeartRateDataEvent(new AntPlusHeartRatePcc.IHeartRateDataReceiver() {
                @Override
                public void onNewHeartRateData(final int computedHeartRate, final int heartBeatCount,
                        final long heartBeatEventTime) {
                    if (listener != null) {
                        listener.onNewHeartRateData(computedHeartRate, heartBeatCount, heartBeatEventTime);
                    }
                }
            });
        }
    };

    /**
     * Receives device state changes; they are ignored.
     */
    private AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
        @Override
        public void onDeviceStateChange(final int newDeviceState) {
        }
    };
    
    public void setListener(HeartRateListener listener) {
        this.listener = listener;
    }
    
    public boolean isAntSupported(Activity activity) {
        return AntInterface.hasAntSupport(activity);
    }
    
    public void release() {
        if (heartRatePcc != null) {
            heartRatePcc.releaseAccess();
            heartRatePcc = null;
        }
    }
    
    public void connect(Context context) {
        // The old plugin access is released and cleared before a new request, so the new result is
        // what gets stored.
        if (heartRatePcc != null) {
            heartRatePcc.releaseAccess();
            heartRatePcc = null;
        }
        AntPlusHeartRatePcc.requestAccess(context, 0, 0, accessReceiver, deviceStateReceiver);
    }
}
