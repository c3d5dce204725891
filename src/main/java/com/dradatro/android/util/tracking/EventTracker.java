/*
 * Adds sport-activity and in-app purchase tracking to the EventSink contract; AnalyticsTracker2
 * implements it.
 */
package com.dradatro.android.util.tracking;

import android.content.Context;

import com.dradatro.android.events.EventSink;

public interface EventTracker extends EventSink
{
    void trackSportActivity(Context context, String label, String sessionId);
    void trackInAppPurchase(Context c, String sku, String price);
}
