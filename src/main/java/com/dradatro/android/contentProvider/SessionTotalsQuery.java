/*
 * Aggregates the sessions matching a caller-supplied selection into widget totals: the number of
 * sessions and the sums of runtime, calories, cheerings received and distance. The selection
 * string reaches the provider unchanged, and a null result means no cursor or no row came back.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.appWidget.WidgetState;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SessionTotalsQuery extends BaseContentProviderManager.ContentProviderManagerOperation<WidgetState> {
    final ContentProviderDataManager manager;
    final String selection;

    SessionTotalsQuery(ContentProviderDataManager contentProviderDataManager, String selection) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.selection = selection;
    }

    @Override
    public void execute() {
        // Aggregate expressions are aliased so the values can be read by name; with no matching
        // sessions the aggregate still yields one row with a count of 0, so a WidgetState is still
        // returned.
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_SESSIONS, new String[]{"COUNT(*) AS sessionCount", "SUM(runtime) AS sumRuntime", "SUM(calories) AS sumCalories", "SUM(numberOfCheeringsReceived) AS sumCheerings", "SUM(distance) AS sumDistance"}, this.selection, null, null);
        if (query != null && query.moveToFirst()) {
            WidgetState widgetState = new WidgetState();
            widgetState.setSessionCount(query.getInt(query.getColumnIndex("sessionCount")));
            widgetState.setRuntime(query.getLong(query.getColumnIndex("sumRuntime")));
            widgetState.setCalories(query.getInt(query.getColumnIndex("sumCalories")));
            widgetState.setCheerings(query.getInt(query.getColumnIndex("sumCheerings")));
            widgetState.setDistance(query.getLong(query.getColumnIndex("sumDistance")));
            ContentProviderDataManager.closeCursor(query);
            setResult(widgetState);
            return;
        }
        setResult(null);
    }
}
