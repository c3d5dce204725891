package com.dradatro.android.common.analytics;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.events.model.ScreenView;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen views and events of the login and registration screens. A screen view goes to the app's
 * own screen tracking as a ScreenView on the default EventBus; the outside analytics service is
 * not part of this build, so an event is written to the log only.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static void trackScreenView(String screenName) {
        EventBus.getDefault().post(new ScreenView(screenName));
    }

    public static void trackEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }
}
