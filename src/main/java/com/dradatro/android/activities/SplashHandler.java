package com.dradatro.android.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradatro.android.common.ApplicationStatus;

/**
 * Ends the splash screen once its delay has passed: opens the login screen of the app's start
 * configuration (which goes on to the main screen when the user is signed in), passing on the
 * launch intent's extras and data, and closes the splash screen.
 */
class SplashHandler extends Handler
{
    private final SplashscreenActivity activity;

    SplashHandler(SplashscreenActivity activity)
    {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (activity.isFinishing())
        {
            return;
        }
        Intent intent = new Intent(activity, ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getLoginActivityClass());
        Intent launchIntent = activity.getIntent();
        if (launchIntent != null)
        {
            if (launchIntent.getExtras() != null)
            {
                intent.putExtras(launchIntent.getExtras());
            }
            intent.setData(launchIntent.getData());
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
