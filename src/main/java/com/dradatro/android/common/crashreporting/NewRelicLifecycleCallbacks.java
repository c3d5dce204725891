/*
 * Starts the NewRelic agent on the first activity creation after this callback is registered, then
 * unregisters itself from the application once the agent reports it has started. Feature flags
 * that the configuration disables are switched off before the start, and app attributes are set
 * right after it. The other lifecycle callbacks do nothing.
 */
package com.dradatro.android.common.crashreporting;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.newrelic.agent.android.FeatureFlag;
import com.newrelic.agent.android.NewRelic;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.DradatroBaseApplication;

import java.util.List;

public final class NewRelicLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ApplicationStatus status = ApplicationStatus.getInstance();
        ProjectConfiguration projectConfiguration = status.getProjectConfiguration();
        boolean logging = projectConfiguration.isDeveloperVersion();

        // The early return when NewRelic is already started makes repeated calls do nothing. When
        // NewRelic is disabled the callback stays registered and checks again on every creation.
        if (!projectConfiguration.isNewRelicEnabled() || NewRelic.isStarted()) {
            return;
        }

        final List<FeatureFlag> disabledFeatures = projectConfiguration.getDisabledNewRelicFeatureFlags();
        if (disabledFeatures != null) {
            // disable the features by using the NewRelic API
            for (FeatureFlag feature : disabledFeatures) {
                NewRelic.disableFeature(feature);
            }
        }

        // Logging is enabled only for developer versions.
        NewRelic.withApplicationToken(projectConfiguration.getNewrelicApplicationToken())
                .withLoggingEnabled(logging)
                .start(activity);
        
        CrashReporter.setAppAttributes(activity);

        // Unregisters only after a successful start, so a failed start is retried on the next
        // activity creation.
        if (NewRelic.isStarted()) {
            DradatroBaseApplication application = DradatroBaseApplication.getInstance();
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
