/*
 * Declares the reports the app sends to its tracking and leaves to each implementation where they
 * go. Screen views and device connections take an Activity, the other reports a Context, and
 * tamper detection takes the application context.
 */
package com.dradatro.android.tracking;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.tracking.events.DeviceConnectEvent;

/**
 * What the app reports to its tracking: logins, registrations, purchases, screens, device
 * connections, named events and tamper detection.
 */
public interface TrackingReporter {

    void trackLogin(Context context, int loginMethod, boolean isConflictUser, String resultCode, boolean isRepeatedTry);

    void trackLoginConflict(Context context, int loginMethod);

    void trackRegistration(Context context, int registrationMethod, String resultCode);

    void trackPurchase(Context context, String productId, double price, String currency, String orderId);

    void trackScreenView(Activity activityContext, String screenName);

    /**
     * The event itself says whether it is reported as a named event with attributes or as user
     * attributes alone.
     */
    void trackDeviceConnectEvent(Activity activityContext, DeviceConnectEvent event);

    void trackNamedEvent(Context context, String category, String action, String label, Long value);

    void trackTamperDetection(Context applicationContext);
}
