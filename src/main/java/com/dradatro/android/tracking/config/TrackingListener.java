package com.dradatro.android.tracking.config;

/**
 * Answers the tracking module's questions about the user's settings.
 */
public interface TrackingListener {

    boolean isMetricUnitSystem();
}
