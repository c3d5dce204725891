/*
 * Connection callbacks for the live tracking service. Connect and disconnect only write debug log
 * lines and the binder is discarded, so nothing in the activity changes when the service comes or
 * goes.
 */
package com.dradatro.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradatro.android.common.util.debug.Log;

class NavigatorActivity$6
        implements ServiceConnection
{
    final NavigatorActivity activity;

    NavigatorActivity$6(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        Log.d("dradatro", "MainActivity::liveTrackingService - connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.d("dradatro", "MainActivity::liveTrackingService - disconnected");
    }
}
