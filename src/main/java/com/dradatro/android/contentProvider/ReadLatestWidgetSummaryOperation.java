/*
 * Reads the session with the latest endTime and copies eight of its columns into a new
 * WidgetSessionSummary for an app widget. It yields null when the query returns no cursor or no
 * rows.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ReadLatestWidgetSummaryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<WidgetSessionSummary> {
    final ContentProviderManager manager;

    ReadLatestWidgetSummaryOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        WidgetSessionSummary widgetSessionSummary;
        String[] projection = new String[]{"distance", "runtime", "calories", "numberOfCheeringsReceived", "sportType", "startTime", "_ID", "endTime"};
        // The sort string carries LIMIT 1, so ordering by endTime descending returns only the
        // newest session row.
        Cursor c = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, projection, null, null, "endTime DESC LIMIT 1");
        if (c == null) {
            setResult(null);
        } else if (c.moveToFirst()) {
            // Each setter looks up one of the names in the projection above by getColumnIndex,
            // which does not throw. These names must therefore stay in the projection, or the
            // getters receive an index of -1.
            widgetSessionSummary = new WidgetSessionSummary();
            widgetSessionSummary.setElapsedTime((long) c.getInt(c.getColumnIndex("distance")));
            widgetSessionSummary.setPausedTime((long) c.getInt(c.getColumnIndex("runtime")));
            widgetSessionSummary.setStepCount(c.getInt(c.getColumnIndex("calories")));
            widgetSessionSummary.setCalories(c.getInt(c.getColumnIndex("numberOfCheeringsReceived")));
            widgetSessionSummary.setAverageSpeed(c.getInt(c.getColumnIndex("sportType")));
            widgetSessionSummary.setStartTime(c.getLong(c.getColumnIndex("startTime")));
            // _ID is read as an int and widened to long before it is stored.
            widgetSessionSummary.setLastUpdateTime((long) c.getInt(c.getColumnIndex("_ID")));
            widgetSessionSummary.setEndTime(c.getLong(c.getColumnIndex("endTime")));
            ContentProviderManager.closeCursor(c);
            setResult(widgetSessionSummary);
        } else {
            ContentProviderManager.closeCursor(c);
            setResult(null);
        }
    }
}
