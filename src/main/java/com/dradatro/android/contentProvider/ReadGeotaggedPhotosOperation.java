/*
 * Fetches the geotagged photos stored for one internal session id. The cursor is converted with
 * cursorToGeotaggedPhotos and closed in a finally block, even when the conversion throws.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GeotaggedPhoto;

import java.util.List;

class ReadGeotaggedPhotosOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<GeotaggedPhoto>> {
    final ContentProviderManager iManager;
    final long iSessionId;

    ReadGeotaggedPhotosOperation(ContentProviderManager contentProviderManager, long sessionId) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        iSessionId = sessionId;
    }

    @Override
    public final void execute() {
        // Ids below 1, including 0 and negatives, count as no session. The result is null rather
        // than an empty list, and no query runs.
        if (iSessionId < 1) {
            setResult(null);
            return;
        }
        // For example, session id 42 gives the selection internalSessionId=42.
        Cursor query = iManager.context.getContentResolver().query(DradatroContentProvider.geotaggedPhotoUri, null, "internalSessionId=" + iSessionId, null, null);
        try {
            setResult(ContentValuesAndCursorHelper.readGeotaggedPhotoList(query));
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
