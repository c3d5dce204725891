/*
 * Base receiver for cadence broadcasts. Subclasses override onLiveCadenceRaw and register with
 * getIntentFilter, which adds "liveCadenceCallback" to the parent's filter. onReceive first lets
 * the parent see the intent. It then drops a null context, intent or action and any intent that
 * carries an "exception" extra. Otherwise it passes the "getObject" extra sent by
 * CadenceNotificationListener to onLiveCadenceRaw.
 */
package com.dradatro.android.btle.cadence;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dradatro.android.btle.api.BluetoothBroadcastReceiver;
import com.dradatro.android.btle.cadence.model.LiveBikeDataRaw;

public abstract class CadenceBroadcastReceiver extends BluetoothBroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = BluetoothBroadcastReceiver.getIntentFilter();
        intentFilter.addAction("liveCadenceCallback");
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
        } else if ("liveCadenceCallback".equals(action)) {
            onLiveCadenceRaw((LiveBikeDataRaw) intent.getSerializableExtra("getObject"));
        }
    }

    protected void onLiveCadenceRaw(LiveBikeDataRaw liveBikeData) {
        // override this method to receive live cadence data
    }

}
