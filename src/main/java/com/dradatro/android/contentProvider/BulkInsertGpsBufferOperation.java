/*
 * Flushes the manager's buffered GPS points, held in its shared gpsDataList, to the GPS data table
 * in one bulkInsert, then empties the buffer. An empty buffer makes no provider call.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

import java.util.Iterator;

class BulkInsertGpsBufferOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    BulkInsertGpsBufferOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        if (!this.manager.gpsDataList.isEmpty()) {
            int index;
            // The array matches the buffer's length.
            ContentValues[] valuesArray = new ContentValues[this.manager.gpsDataList.size()];
            int nextIndex = 0;
            Iterator it = this.manager.gpsDataList.iterator();
            // nextIndex is the slot for the next element, so n points fill slots 0 to n-1; for
            // example, three points fill 0, 1 and 2, and the loop exits with index 3.
            while (true) {
                index = nextIndex;
                if (!it.hasNext()) {
                    break;
                }
                nextIndex = index + 1;
                valuesArray[index] = ContentValuesAndCursorHelper.createSessionGpsValues((SessionGpsData) it.next());
            }
            // All rows go to the provider in a single call rather than as one insert per point.
            this.manager.context.getContentResolver().bulkInsert(DradatroContentProvider.GPS_DATA_URI, valuesArray);
            // The buffer is cleared only after bulkInsert returns, so if the insert throws, the
            // points stay buffered.
            this.manager.gpsDataList.clear();
        }
    }
}
