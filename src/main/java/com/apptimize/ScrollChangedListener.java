/*
 * Relays view-tree scroll changes to the scroll notifier held by an ActivityTracker.
 */
package com.apptimize;

import android.view.ViewTreeObserver;

class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

    final ActivityTracker tracker;

    ScrollChangedListener(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onScrollChanged() {
        // The notifier is read from the tracker on each call rather than cached.
        tracker.scrollNotifier.notifyScrollChanged();
    }

}
