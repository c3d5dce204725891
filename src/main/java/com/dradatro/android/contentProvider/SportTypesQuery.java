/*
 * Builds one SQL statement that takes sessions whose sportType is among the given ones, groups
 * them by sportType, orders by startTime descending and caps the rows at limit, then returns the
 * sport type of each resulting row. The statement is sent through the sessions URI with "rawQuery"
 * as the single selection argument.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.Arrays;

class SportTypesQuery extends BaseContentProviderManager.ContentProviderManagerOperation<Integer[]> {
    final ContentProviderDataManager manager;
    final Integer[] sportTypes;
    final int limit;

    SportTypesQuery(ContentProviderDataManager contentProviderDataManager, Integer[] sportTypes, int limit) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.limit = limit;
        this.sportTypes = sportTypes;
    }

    @Override
    public void execute() {
        Cursor query = null;
        try {
            // The array text is stripped of its brackets to form the IN list, e.g. {1, 3} gives
            // "[1, 3]" and then "1, 3".
            String replace = Arrays.toString(this.sportTypes).replace("[", "").replace("]", "");
            String buildQueryString = SQLiteQueryBuilder.buildQueryString(
                    false, "session", new String[]{"sportType"}, "sportType IN(" + replace + ")", "sportType", "MAX(startTime)", "startTime DESC", String.valueOf(this.limit));
            query = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_SESSIONS, null, buildQueryString, new String[]{"rawQuery"}, null);
            // The result array is sized from the row count, so it holds one sport type per
            // returned row in cursor order.
            Integer[] sportTypeIds = new Integer[query.getCount()];
            int i = 0;
            while (query.moveToNext()) {
                sportTypeIds[i] = query.getInt(query.getColumnIndexOrThrow("sportType"));
                i++;
            }
            setResult(sportTypeIds);
        } finally {
            // The cursor is closed even when building or reading fails.
            ContentProviderDataManager.closeCursor(query);
        }
    }
}
