package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.tracking.TrackingReporterProvider;

/**
 * Measurements of the app's own working (e.g. how often a session was recovered), sent to the
 * tracking reporter as timed events.
 */
public final class EventUtils {

    private static final EventUtils INSTANCE = new EventUtils();

    private EventUtils() {
    }

    public static EventUtils getInstance() {
        return INSTANCE;
    }

    public void trackHitForMetrics(Context context, String category, String name, String label, Long value) {
        TrackingReporterProvider.getTrackingReporter().sendTimedEvent(context, category, name, label, value);
    }
}
