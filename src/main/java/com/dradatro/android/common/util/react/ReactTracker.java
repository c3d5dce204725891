/*
 * Forwards React tracking calls to three sinks. Plain screen names go out as ScreenView events on
 * the default EventBus. Categorized timed events go to the tracking reporter from the app
 * configuration. Category and action pairs go to AdjustTracker with tracking params built from the
 * context.
 */
package com.dradatro.android.common.util.react;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.tracking.AdjustTracker;
import com.dradatro.android.common.util.tracking.TrackingInfo;
import com.dradatro.android.content.react.ReactEventTracker;
import com.dradatro.android.events.EventSink;
import com.dradatro.android.events.model.ScreenView;

import org.greenrobot.eventbus.EventBus;

public class ReactTracker extends ReactEventTracker {
    /**
     * Read once from the app configuration in the constructor; it may be null, which logEventFull
     * checks before sending.
     */
    private EventSink trackingReporter;

    public ReactTracker(Context context) {
        super(context);
        trackingReporter = ApplicationStatus.getInstance().getAppConfiguration().getTrackingReporter();
    }

    @Override
    public void logEvent(String event) {
        EventBus.getDefault().post(new ScreenView(event));
    }

    @Override
    public void logEventFull(String category, String action, String label, @Nullable Long value) {
        // With no reporter or no context the event is dropped without any error.
        if (trackingReporter != null && getContext() != null) {
            trackingReporter.sendTimedEvent(getContext(), category, action, label, value);
        }
    }

    @Override
    public void logEventWithParam(String category, String action) {
        // A missing context, category or action drops the event silently instead of reaching
        // AdjustTracker.
        if (getContext() == null || category == null || action == null)
            return;
        TrackingInfo eventInfo = AdjustTracker.createTrackingParams(getContext());
        AdjustTracker.getInstance().trackInteraction(category, action, eventInfo);
    }
}
