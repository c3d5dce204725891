/*
 * Makes one attempt to turn a captured bitmap and view hierarchy into screenshot data, numbered
 * one past the tracker's current count.
 */
package com.apptimize;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subtask of {@link ActivityTracker2} that builds screenshot data from a bitmap and view hierarchy,
 * rescheduling when that fails.
 */
class ScreenshotRetryTask implements Runnable {
    final ActivityTracker2 tracker;
    final Bitmap shotBitmap;
    final JSONArray viewHierarchy;

    ScreenshotRetryTask(ActivityTracker2 tracker, Bitmap bitmap, JSONArray viewHierarchy) {
        this.tracker = tracker;
        this.shotBitmap = bitmap;
        this.viewHierarchy = viewHierarchy;
    }

    @Override
    public void run() {
        try {
            // The count is stored only after sending. If the attempt throws or yields null, the
            // count stays put, so at count 4 each retry is numbered 5 again.
            final int i = tracker.screenshotCount + 1;
            final JSONObject data = tracker.createScreenshotData(shotBitmap, tracker.screenInfo, i, viewHierarchy);
            if (data != null) {
                tracker.sendScreenshotData(data);
                tracker.screenshotCount = i;
            }
        } catch (ScreenshotException screenshotException) {
            // A ScreenshotException is not rethrown. A null result schedules nothing.
            tracker.retryScheduler.schedule(200L);
        }
    }
}
