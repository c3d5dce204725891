/*
 * Base receiver for heart rate broadcasts. Subclasses override onLiveHeartRate and register with
 * getIntentFilter, which adds "liveHeartRateCallback" to the parent's filter. onReceive first lets
 * the parent see the intent. It then drops a null context, intent or action and any intent that
 * carries an "exception" extra. Otherwise it casts the "getObject" extra to LiveHeartRateData and
 * passes it on.
 */
package com.dradatro.android.btle.heartrate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dradatro.android.btle.api.BluetoothBroadcastReceiver;
import com.dradatro.android.btle.heartrate.data.LiveHeartRateData;

public abstract class HeartRateBroadcastReceiver extends BluetoothBroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = BluetoothBroadcastReceiver.getIntentFilter();
        intentFilter.addAction("liveHeartRateCallback");
        return intentFilter;
    }

    /**
     * Final, so subclasses cannot skip the parent call or the null and exception checks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (context == null) {
            return;
        }

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        Exception exception = (Exception) intent.getSerializableExtra("exception");
        if (exception != null) {
            // nothing to be done here when an exception was reported
        } else if ("liveHeartRateCallback".equals(action)) {
            onLiveHeartRate((LiveHeartRateData) intent.getSerializableExtra("getObject"));
        }
    }

    protected void onLiveHeartRate(LiveHeartRateData liveHeartRateData) {
        // override this method to receive live heart rate data
    }
}
