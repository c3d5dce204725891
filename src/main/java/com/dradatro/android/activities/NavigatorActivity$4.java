/*
 * Connection callbacks for the session service. Both callbacks only write a debug log, and the
 * IBinder passed on connect is not kept, so the activity holds no reference to the service through
 * this connection.
 */
package com.dradatro.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradatro.android.common.util.debug.Log;

class NavigatorActivity$4
        implements ServiceConnection
{
    final NavigatorActivity activity;

    NavigatorActivity$4(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        Log.d("dradatro", "MainActivity::sessionService - connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.d("dradatro", "MainActivity::sessionService - disconnected");
    }
}
