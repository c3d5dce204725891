/*
 * Loads the summary of the most recently ended session (distance, runtime, calories, cheerings,
 * sport type, start and end time, id) into a new WidgetState for display. The result is null when
 * the provider returns no cursor or no session row exists.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.appWidget.WidgetState;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LastSessionQuery extends BaseContentProviderManager.ContentProviderManagerOperation<WidgetState> {
    final ContentProviderDataManager manager;

    LastSessionQuery(ContentProviderDataManager contentProviderDataManager) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
    }

    @Override
    public void execute() {
        // Appending "LIMIT 1" to the sort order restricts the result to the single row with the
        // largest endTime.
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_SESSIONS, new String[]{"distance", "runtime", "calories", "numberOfCheeringsReceived", "sportType", "startTime", "_ID", "endTime"}, null, null, "endTime DESC LIMIT 1");
        if (query == null) {
            setResult(null);
            return;
        }
        if (!query.moveToFirst()) {
            ContentProviderDataManager.closeCursor(query);
            setResult(null);
            return;
        }
        WidgetState widgetState = new WidgetState();
        // distance, runtime and _ID are read with getInt and widened to long, while startTime and
        // endTime are read with getLong.
        widgetState.setDistance((long) query.getInt(query.getColumnIndex("distance")));
        widgetState.setRuntime((long) query.getInt(query.getColumnIndex("runtime")));
        widgetState.setCalories(query.getInt(query.getColumnIndex("calories")));
        widgetState.setCheerings(query.getInt(query.getColumnIndex("numberOfCheeringsReceived")));
        widgetState.setSportType(query.getInt(query.getColumnIndex("sportType")));
        widgetState.setStartTime(query.getLong(query.getColumnIndex("startTime")));
        widgetState.setSessionId((long) query.getInt(query.getColumnIndex("_ID")));
        widgetState.setEndTime(query.getLong(query.getColumnIndex("endTime")));
        // The cursor is closed on each normal path that opened one, before the result is set.
        ContentProviderDataManager.closeCursor(query);
        setResult(widgetState);
    }
}
