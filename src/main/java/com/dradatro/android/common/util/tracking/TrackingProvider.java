package com.dradatro.android.common.util.tracking;

import android.content.Context;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.events.model.ScreenView;

import org.greenrobot.eventbus.EventBus;

/**
 * The shared tracker of the feature screens. A screen view goes to the app's own screen tracking
 * as a ScreenView on the default EventBus (EventDispatcher hands it to the current EventSink). The
 * outside analytics service that took events and user properties is not part of this build, so
 * those are written to the log only.
 */
public class TrackingProvider {

    private static final String TAG = "TrackingProvider";

    private static TrackingProvider instance;

    private TrackingProvider() {
    }

    public static synchronized TrackingProvider getInstance() {
        if (instance == null) {
            instance = new TrackingProvider();
        }
        return instance;
    }

    /**
     * The same tracker; the application creates it with its context at start.
     */
    public static TrackingProvider getInstance(Context context) {
        return getInstance();
    }

    public static TrackingProvider getTracker() {
        return getInstance();
    }

    public void trackScreenView(Context context, String screenName) {
        EventBus.getDefault().post(new ScreenView(screenName));
    }

    public void reportScreenView(Context context, String screenName) {
        trackScreenView(context, screenName);
    }

    public void trackEvent(Context context, String category, String action, String label, Long value) {
        Log.d(TAG, "event " + category + " " + action + " " + label + " " + value);
    }

    public void trackEvent(Context context, String action, String label) {
        Log.d(TAG, "event " + action + " " + label);
    }

    public void trackProperty(Context context, String name, String value) {
        Log.d(TAG, "property " + name + " = " + value);
    }

    /**
     * Nothing is held back, so there is nothing to send.
     */
    public void flush() {
    }
}
