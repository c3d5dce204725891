/*
 * Reads the whole altitude table and sets the list from cursorToAltitudeData as the result. The
 * finally block closes the cursor whether or not the conversion throws, and such an exception
 * still propagates out of execute.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

import java.util.List;

class ReadAllAltitudeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<AltitudeData>> {
    final ContentProviderManager iManager;

    ReadAllAltitudeDataOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        iManager = contentProviderManager;
    }

    @Override
    public final void execute() {
        Cursor query = iManager.context.getContentResolver().query(DradatroContentProvider.altitudeTableUri, null, null, null, null);
        try {
            setResult(ContentValuesAndCursorHelper.readAltitudeList(query));
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
