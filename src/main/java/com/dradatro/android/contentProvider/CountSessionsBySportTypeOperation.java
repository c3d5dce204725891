/*
 * Counts sessions per sport type by querying the session summaries URI with a count(*) projection
 * and returns a map from sport type to count. The sort-order argument carries the text "count
 * limit N", so rows are ordered by count and capped at N. Rows are read until the cursor is
 * exhausted or a read fails.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;

import java.util.HashMap;
import java.util.Map;

class CountSessionsBySportTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Map<Integer, Integer>> {
    final ContentProviderManager manager;
    final int limit;

    CountSessionsBySportTypeOperation(ContentProviderManager manager, int limit) {
        manager.super();
        this.manager = manager;
        this.limit = limit;
    }

    @Override
    public final void execute() {
        int limit = this.limit;
        // Zero or negative means no cap: Integer.MAX_VALUE makes the clause "count limit
        // 2147483647".
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        Map<Integer, Integer> runsbySports = new HashMap<>();
        // the limit clause is appended to the sort order
        Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionSummariesUri, new String[]{"count(*) as count", "sportType"}, null, null, "count limit " + limit);
        // A null cursor skips reading, so the caller gets an empty map rather than null.
        if (cursor != null) {
            boolean again = cursor.moveToFirst();
            try {
                while (again) {
                    // A repeated sportType overwrites the count stored earlier for that key.
                    runsbySports.put(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sportType"))), Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("count"))));
                    again = cursor.moveToNext();
                }
            } catch (Exception ex) {
                // A failed read is only logged; the entries read before the failure are still
                // returned.
                Log.log("ContentProviderDataMgr", "getSportTypesPriority, ex: ", ex);
            } finally {
                ContentProviderManager.closeCursor(cursor);
            }
        }
        setResult(runsbySports);
    }
}
