/*
 * Activity lifecycle listener that acts only on resume, checking the login state when the main
 * activity comes back. All other callbacks are empty.
 */
package com.dradatro.android.common.sso;

import android.app.Activity;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.lifecycle.ActivityLifecycleListener;

public class SsoLifecycleCallbacks implements ActivityLifecycleListener {
    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The class comparison is exact, so a subclass of the configured main activity does not
        // trigger the login-state check.
        if (activity.getClass() == ApplicationStatus.getInstance().getAppConfiguration().getAppStartConfiguration().getMainActivityClass()) {
            SsoUtil.ensureValidLoginState(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
