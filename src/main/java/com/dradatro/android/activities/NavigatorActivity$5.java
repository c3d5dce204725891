/*
 * Connection callbacks for the sensor service. Unlike the other shown connections, connecting also
 * calls NavigatorActivity.access$5400, so that call waits until the sensor service is bound.
 */
package com.dradatro.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradatro.android.common.util.debug.Log;

class NavigatorActivity$5
        implements ServiceConnection
{
    final NavigatorActivity activity;

    NavigatorActivity$5(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        Log.d("dradatro", "MainActivity::sensorService - connected");
        NavigatorActivity navigatorActivity = this.activity;
        // The binder is ignored and access$5400 takes no arguments, so nothing from the connection
        // is passed on.
        NavigatorActivity.access$5400();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.d("dradatro", "MainActivity::sensorService - disconnected");
    }
}
