/*
 * Writes every buffered GPS sample in the manager's gpsBuffer to the session-GPS table in one bulk
 * insert and then empties the buffer.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

class GpsDataFlush extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager manager;

    GpsDataFlush(ContentProviderDataManager contentProviderDataManager) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
    }

    @Override
    public void execute() {
        // Holding the buffer's lock across conversion, insert and clear keeps other code that
        // locks the same buffer from adding samples that would be cleared without being written.
        synchronized (this.manager.gpsBuffer) {
            if (this.manager.gpsBuffer.isEmpty()) {
                return;
            }
            ContentValues[] contentValuesArr = new ContentValues[this.manager.gpsBuffer.size()];
            int i = 0;
            for (SessionGpsData sessionGpsData : this.manager.gpsBuffer) {
                if (sessionGpsData == null) {
                } else {
                    contentValuesArr[i] = ContentValuesAndCursorHelper.createSessionGpsValues(sessionGpsData);
                    i++;
                }
            }
            this.manager.context.getContentResolver().bulkInsert(DradatroContentProvider.CONTENT_URI_SESSION_GPS, contentValuesArr);
            // Clearing comes only after bulkInsert returns; if the insert throws, the samples stay
            // buffered for a later flush.
            this.manager.gpsBuffer.clear();
        }
    }
}
