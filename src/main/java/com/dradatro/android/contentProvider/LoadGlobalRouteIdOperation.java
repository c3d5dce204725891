/*
 * Looks up the globalRouteId text of one route row by its _id. A negative row id gives an empty
 * string without querying, while a null cursor, no matching row or a missing column gives null.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadGlobalRouteIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<String> {
    final long rowId;
    final ContentProviderManager manager;

    LoadGlobalRouteIdOperation(ContentProviderManager manager, long rowId) {
        manager.super();
        this.manager = manager;
        this.rowId = rowId;
    }

    @Override
    public final void execute() {
        if (this.rowId < 0) {
            setResult("");
            return;
        }
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.ROUTES_URI, new String[]{"globalRouteId"}, "_id=" + this.rowId, null, null);
        // These paths close the cursor themselves because they return before the try block whose
        // finally closes it on the other paths.
        if (query == null || !query.moveToFirst()) {
            ContentProviderManager.closeCursor(query);
            setResult(null);
            return;
        }
        try {
            setResult(query.getString(query.getColumnIndexOrThrow("globalRouteId")));
        } catch (IllegalArgumentException e) {
            setResult(null);
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
