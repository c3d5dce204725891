/*
 * Static access points for tracking: one returns the event sink from the project configuration.
 * The other two both return the shared TrackingProvider instance.
 */
package com.dradatro.android.common.util.tracking;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.events.EventSink;

public class TrackingReporterProvider {

    public static EventSink getTrackingReporter() {
        return ApplicationStatus.getInstance().getProjectConfiguration().getTrackingReporter();
    }

    /**
     * The shared tracker of the feature screens.
     */
    public static TrackingProvider getTrackingReporter2() {
        return TrackingProvider.getInstance();
    }

    public static TrackingProvider getInstance() {
        return TrackingProvider.getInstance();
    }
}
