/*
 * Counts all stored sessions with one aggregate query and sets that count as the result, or 0 when
 * the provider gives no cursor or no row.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class CountStoredSessionsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {
    final ContentProviderManager manager;

    CountStoredSessionsOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        int i;
        String[] projection = new String[]{"COUNT(*) AS sessionCount", "SUM(runtime) AS sumRuntime", "SUM(calories) AS sumCalories", "SUM(numberOfCheeringsReceived) AS sumCheerings", "SUM(distance) AS sumDistance"};
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, projection, null, null, null);
        if (query != null) {
            // An aggregate without GROUP BY yields one row, so one move from before the first row
            // lands on it.
            if (query.moveToNext()) {
                i = query.getInt(query.getColumnIndex("sessionCount"));
            } else {
                i = 0;
            }
            // Closed before the result is set; a null cursor skips this branch, and the count
            // stays 0.
            query.close();
        } else {
            i = 0;
        }
        setResult(Integer.valueOf(i));
    }
}
