/*
 * Base for event trackers: subclasses implement plain, labelled and timed events, and the base
 * only holds a context.
 */
package com.dradatro.android.content.react;

import android.content.Context;
import android.support.annotation.Nullable;

public abstract class ReactTracker {

    private final Context context;

    public ReactTracker(Context ctx) {
        // Storing the application context, not ctx itself, keeps a passed-in Activity from being
        // retained.
        context = ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public abstract void trackEvent(String action);

    public abstract void trackEventWithLabel(String action, String label);

    public abstract void trackTimedEvent(String page, String action, String eventLabel, @Nullable Long duration);
}
