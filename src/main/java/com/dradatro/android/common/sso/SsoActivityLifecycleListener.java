/*
 * Lifecycle hook that runs SsoUtil.ensureValidLoginState each time the configured main activity
 * resumes; all other lifecycle callbacks do nothing.
 */
package com.dradatro.android.common.sso;

import android.app.Activity;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.lifecycle.ActivityCallback;

public class SsoActivityLifecycleListener implements ActivityCallback
{
	@Override
    public void onResumed(final Activity activity)
    {
        final Class<?> mainActivityClass = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getMainActivityClass();
        // An exact class comparison, so a subclass of the main activity class does not trigger the
        // check.
        if (activity.getClass() == mainActivityClass)
        {
        	SsoUtil.ensureValidLoginState(activity);
        }
    }
    
    @Override
    public void onCreated(Activity activity)
    {
    }

    @Override
    public void onStarted(Activity activity)
    {
    }

    @Override
    public void onStopped(Activity activity)
    {
    }

    @Override
    public void onPaused(Activity activity)
    {
    }

    @Override
    public void onDestroyed(Activity activity)
    {
    }
}
