package com.dradatro.android.common.util;

import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.events.EventSink;

/**
 * Access to the app's tracking reporter (the project configuration's), under the names the
 * screens use.
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static EventSink getInstance() {
        return TrackingReporterProvider.getTrackingReporter();
    }

    public static EventSink getTrackingReporter() {
        return TrackingReporterProvider.getTrackingReporter();
    }

    public static EventSink getTrackingReporter2() {
        return TrackingReporterProvider.getTrackingReporter();
    }
}
