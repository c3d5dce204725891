/*
 * Counts sessions per sport type and returns a map from sportType to that count. The query goes to
 * the session URI, with selection arguments that name the sessionSportTypeCount query and a row
 * limit. Each cursor row becomes one map entry. An error while reading is logged, and the entries
 * read up to that point are still returned.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;

import java.util.HashMap;
import java.util.Map;

class CountSessionsPerSportTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Map<Integer, Integer>> {
    final ContentProviderManager manager;
    
    final int maxDistinct;
    
    CountSessionsPerSportTypeOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
        // maxDistinct is fixed at -1 here, so execute always passes Integer.MAX_VALUE as the
        // limit.
        this.maxDistinct = -1;
    }
    
    @Override
    public final void execute() {
		int limit;
		// Zero or a negative value means no limit.
		if (this.maxDistinct <= 0) {
			limit = Integer.MAX_VALUE;
		} else {
			limit = this.maxDistinct;
		}
		Map<Integer, Integer> sportTypeList = new HashMap();
		// the provider reads the query type and the limit from the selection arguments
		Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.sessionUri, null, null, new String[]{"sessionSportTypeCount", String.valueOf(limit)}, null);
		// A null cursor leaves the map empty, so the result is never null.
		if (cursor != null) {
			try {
				for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
					// If a sportType appears twice, HashMap.put keeps the count from the last row.
					sportTypeList.put(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sportType"))), Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sportTypeCount"))));
				}
			}
            catch (Exception ex) {
				Log.debugException("ContentProviderDataMgr", "getSportTypesPriority, ex: ", ex);
			}
            finally {
				ContentProviderManager.closeCursor(cursor);
			}
		}
		setResult(sportTypeList);
    }
}
