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

    public void trackScreen(Context context, String screenName) {
        trackScreenView(context, screenName);
    }

    public void sendScreenOpen(Context context, String screenName) {
        trackScreenView(context, screenName);
    }

    public void reportEvent(Context context, String category, String action, String label, Long value) {
        trackEvent(context, category, action, label, value);
    }

    public void trackEvent(Context context, String action) {
        Log.d(TAG, "event " + action);
    }

    public void report(Context context, String action) {
        trackEvent(context, action);
    }

    public void trackPurchase(Context context, String currency, double price, String sku, String orderId) {
        Log.d(TAG, "purchase " + sku + " " + price + " " + currency + " order " + orderId);
    }

    public void reportPurchase(Context context, String currency, double price, String sku, String orderId) {
        trackPurchase(context, currency, price, sku, orderId);
    }

    public void trackLogin(Context context, int loginType, boolean autoLogin, String loginSource, boolean needsRegistration) {
        Log.d(TAG, "login " + loginType + " from " + loginSource + ", auto " + autoLogin + ", registration " + needsRegistration);
    }

    public void trackNewUserLogin(Context context, int loginType, String loginSource) {
        Log.d(TAG, "new user login " + loginType + " from " + loginSource);
    }

    public void trackLoginConflict(Context context, int loginType) {
        Log.d(TAG, "login conflict " + loginType);
    }

    public void reportRegistrationEvent(Context context, int loginType, boolean completed, String screenName, boolean termsPending) {
        Log.d(TAG, "registration " + loginType + " on " + screenName + ", completed " + completed + ", terms pending " + termsPending);
    }

    public void reportRegistrationCompleted(Context context, int loginType, String lastScreenName) {
        Log.d(TAG, "registration completed " + loginType + " after " + lastScreenName);
    }
}
