package com.dradatro.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

/**
 * Dispatches the activity lifecycle events of the Application to the registered ActivityCallbacks.
 *
 * Every created activity gets its own FilteredActivityCallbacks, which only forwards the events of
 * that activity and is removed again once the activity is destroyed.
 */

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private final CallbackProvider activityCallbacks;
    private final List<ActivityCallback> callbacks;

    public ActivityLifecycleDispatcher(CallbackProvider provider) {
        activityCallbacks = provider;
        // The provider's list is kept and grown here, so the provider sees the added filters too.
        callbacks = provider.getCallbacks();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The per-activity list is fetched once, at creation; callbacks added to the provider
        // afterwards only count if it returns the same list object.
        List<ActivityCallback> list = activityCallbacks.getCallbacksFor(activity);

        // The filter is added before the loop, so the new activity's own callbacks also get
        // onCreated.
        callbacks.add(new FilteredActivityCallbacks(activity,list));

        for(ActivityCallback callback : callbacks) {
            callback.onCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            callback.onStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            callback.onResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            callback.onPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for(ActivityCallback callback : callbacks) {
            callback.onStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // nothing to do here.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs from the back, so removing index i never shifts an entry that is still to be
        // visited and no callback is skipped.
        for(int i = callbacks.size() - 1 ; i >= 0 ; i--) {
            ActivityCallback callback = callbacks.get(i);
            callback.onDestroyed(activity);

            // here we want to not only call onDestroyed(activity) of all callbacks in the reversed
            // order but we also want to remove the FilteredActivityCallbacks automatically. However
            // note that this only makes sense if the given list is counted down from the back to
            // the front (index 0)
            if(callback instanceof FilteredActivityCallbacks) {
                FilteredActivityCallbacks filter = (FilteredActivityCallbacks) callback;
                // Only the filter of the destroyed activity is removed, after it has forwarded
                // onDestroyed; filters of other activities stay.
                if(filter.getActivity() == activity) {
                    callbacks.remove(i);
                }
            }
        }
    }

    /**
     * Provides the callbacks for all activities and the callbacks for a single activity.
     */
    public interface CallbackProvider {

        List<ActivityCallback> getCallbacks();

        List<ActivityCallback> getCallbacksFor(Activity activity);

    }
}
