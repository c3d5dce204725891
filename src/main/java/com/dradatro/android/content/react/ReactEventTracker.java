/*
 * Base for analytics sinks that ReactNativeManager forwards its logEvent, logEventFull and
 * logEventWithParam calls to.
 */
package com.dradatro.android.content.react;

import android.content.Context;
import android.support.annotation.Nullable;

public abstract class ReactEventTracker {

    private final Context context;

    /**
     * Keeps only the application context, so a tracker created from an activity does not hold that
     * activity.
     */
    public ReactEventTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public abstract void logEvent(String event);

    public abstract void logEventFull(String category, String action, String label, @Nullable Long value);

    public abstract void logEventWithParam(String category, String label);
}
