package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Runs a query on the provider's base URI purely for its side effect; the returned cursor is
 * not read and is closed straight away.
 */
class RunWidgetUpdateQueryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    RunWidgetUpdateQueryOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            cursor.close();
        }
    }
}
