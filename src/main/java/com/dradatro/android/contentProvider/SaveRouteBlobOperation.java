package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Stores a downloaded route trace and its point count on an existing route row.
 */
class SaveRouteBlobOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final int val$count;
    final String val$routeId;
    final byte[] val$trace;
    final ContentProviderDataManager this$0;

    SaveRouteBlobOperation(ContentProviderDataManager contentProviderDataManager, byte[] bArr, int i, String str) {
        contentProviderDataManager.super();
        this.this$0 = contentProviderDataManager;
        this.val$trace = bArr;
        this.val$count = i;
        this.val$routeId = str;
    }

    @Override
    public void execute() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("routeTrace", this.val$trace);
        contentValues.put("routeTraceCount", Integer.valueOf(this.val$count));
        // Version 1 marks the trace as present; the route upsert resets it to 0 when the trace is
        // dropped.
        contentValues.put("routeTraceVersion", Integer.valueOf(1));
        // String.valueOf turns a null route id into the text "null", which matches no row unless
        // one stores that id.
        this.this$0.context.getContentResolver().update(DradatroContentProvider.routesUri, contentValues, "globalRouteId = ?", new String[]{String.valueOf(this.val$routeId)});
    }
}
