/* Stand-in for the ANT+ plugin library (com.dsi.ant), which no registry serves. No ANT radio or ANT+
 * plugin service exists on this host: access requests fail as "not installed" and no device is found. */
package com.dsi.ant.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Access to one ANT+ device through the plugin service. */
public abstract class AntPluginPcc {
    /** Result code: access granted. */
    public static final int RESULT_SUCCESS = 0;
    /** Result code: the ANT+ plugin service is not installed. */
    public static final int RESULT_DEPENDENCY_NOT_INSTALLED = -5;
    /** Device state: no connection. */
    public static final int DEVICE_STATE_DEAD = -100;

    /** Told whether access to a device was granted. */
    public interface IPluginAccessResultReceiver<T extends AntPluginPcc> {
        void onResultReceived(T result, int resultCode, int initialDeviceState);
    }

    /** Told when the device connection changes state. */
    public interface IDeviceStateChangeReceiver {
        void onDeviceStateChange(int newDeviceState);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected IDeviceStateChangeReceiver mDeviceStateChangeReceiver;
    private boolean released;

    protected static <T extends AntPluginPcc> void requestAccess_Helper(Activity activity, Context context,
            boolean forceSearchDialog, int deviceNumber, T pcc, IPluginAccessResultReceiver<T> resultReceiver,
            IDeviceStateChangeReceiver deviceStateChangeReceiver) {
        requestAccess_Helper(context, deviceNumber, 0, pcc, resultReceiver, deviceStateChangeReceiver);
    }

    /** Binds to the plugin service; with no service on this host the answer is "not installed". */
    protected static <T extends AntPluginPcc> void requestAccess_Helper(Context context, int deviceNumber,
            int searchProximityThreshold, T pcc, final IPluginAccessResultReceiver<T> resultReceiver,
            IDeviceStateChangeReceiver deviceStateChangeReceiver) {
        pcc.mDeviceStateChangeReceiver = deviceStateChangeReceiver;
        MAIN.post(new Runnable() {
            @Override public void run() {
                resultReceiver.onResultReceived(null, RESULT_DEPENDENCY_NOT_INSTALLED, DEVICE_STATE_DEAD);
            }
        });
    }

    /** Gives the device back; no more events arrive afterwards. */
    public void releaseAccess() {
        released = true;
        if (mDeviceStateChangeReceiver != null) {
            mDeviceStateChangeReceiver.onDeviceStateChange(DEVICE_STATE_DEAD);
            mDeviceStateChangeReceiver = null;
        }
    }

    protected boolean isReleased() {
        return released;
    }
}
