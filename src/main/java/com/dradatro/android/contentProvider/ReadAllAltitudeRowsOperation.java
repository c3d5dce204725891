/*
 * Reads every row of the altitude table into a list of AltitudeData. The cursor is closed in the
 * finally block, so it is released even when reading the rows throws.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

import java.util.List;

class ReadAllAltitudeRowsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<AltitudeData>> {

    final ContentProviderManager manager;

    ReadAllAltitudeRowsOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
    }

    @Override
    public final void execute() {
        // No projection, selection or sort order: all columns of all rows, in the provider's
        // default order.
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.ALTITUDE_CONTENT_URI, null, null, null, null);
        try {
            setResult(ContentValuesAndCursorHelper.readAltitudeList(query));
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
