/*
 * Aggregates the sessions that match a caller-supplied selection into one WidgetSessionSummary.
 * The summary holds the session count and the sums of runtime, calories, cheerings and distance.
 * The selection is passed through unchanged, so a null selection aggregates over every session.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ReadWidgetSessionSummaryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<WidgetSessionSummary> {
    final ContentProviderManager manager;
    final String selection;

    ReadWidgetSessionSummaryOperation(ContentProviderManager manager, String selection) {
        manager.super();
        this.manager = manager;
        this.selection = selection;
    }

    @Override
    public final void execute() {
        // Aggregate expressions with aliases produce a single result row, and the setters below
        // look up their values by these alias names.
        String[] projection = new String[]{"COUNT(*) AS sessionCount", "SUM(runtime) AS sumRuntime", "SUM(calories) AS sumCalories", "SUM(numberOfCheeringsReceived) AS sumCheerings", "SUM(distance) AS sumDistance"};
        Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, projection, this.selection, null, null);
        // The result is null when the provider returns no cursor or no first row.
        if (cursor == null || !cursor.moveToFirst()) {
            setResult(null);
            return;
        }
        WidgetSessionSummary widgetSessionSummary = new WidgetSessionSummary();
        widgetSessionSummary.setLapCount(cursor.getInt(cursor.getColumnIndex("sessionCount")));
        widgetSessionSummary.setPausedTime(cursor.getLong(cursor.getColumnIndex("sumRuntime")));
        widgetSessionSummary.setStepCount(cursor.getInt(cursor.getColumnIndex("sumCalories")));
        widgetSessionSummary.setCalories(cursor.getInt(cursor.getColumnIndex("sumCheerings")));
        widgetSessionSummary.setElapsedTime(cursor.getLong(cursor.getColumnIndex("sumDistance")));
        ContentProviderManager.closeCursor(cursor);
        setResult(widgetSessionSummary);
    }
}
