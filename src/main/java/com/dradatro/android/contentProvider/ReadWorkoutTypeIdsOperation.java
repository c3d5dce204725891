/*
 * Collects the _ID of each workout type row that matches the caller's selection, in cursor order,
 * and logs every id read. The selection string is passed through as-is with no selection
 * arguments.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;

import java.util.LinkedList;
import java.util.List;

class ReadWorkoutTypeIdsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<Integer>> {
    final ContentProviderManager manager;
    final String selection;

    ReadWorkoutTypeIdsOperation(ContentProviderManager manager, String selection) {
        manager.super();
        this.manager = manager;
        this.selection = selection;
    }

    @Override
    public final void execute() {
        // Created before the query so the result is never null: a missing cursor and an empty
        // cursor both yield an empty list.
        List<Integer> idList = new LinkedList<>();
        Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.workoutTypesUri, new String[]{"_ID"}, this.selection, null, null);
        try {
            if (cursor == null) {
                setResult(idList);
                return;
            }
            // moveToFirst returns false on an empty cursor, so the loop body is skipped.
            boolean hasRow = cursor.moveToFirst();
            while (hasRow) {
                // getColumnIndexOrThrow throws when _ID is absent; nothing here catches it, so
                // execute ends with no result set, after finally has closed the cursor.
                int cursorId = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
                idList.add(Integer.valueOf(cursorId));
                Log.log("ContentProviderDataMgr", "getWorkoutlist, selection = " + this.selection + ", id: " + cursorId);
                hasRow = cursor.moveToNext();
            }
            setResult(idList);
        } finally {
            ContentProviderManager.closeCursor(cursor);
        }
    }
}
