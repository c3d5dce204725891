/*
 * Connection callbacks for the voice feedback service. Both callbacks only write a debug log and
 * the IBinder is discarded, so connecting or disconnecting leaves the activity's state unchanged.
 */
package com.dradatro.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradatro.android.common.util.debug.Log;

class NavigatorActivity$7
        implements ServiceConnection
{
    final NavigatorActivity activity;

    NavigatorActivity$7(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        Log.d("dradatro", "MainActivity::voiceFeedbackService - connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.d("dradatro", "MainActivity::voiceFeedbackService - disconnected");
    }
}
