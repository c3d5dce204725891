/*
 * Flushes the GPS points buffered in the manager's shared gpsDataList into the GPS table in one
 * bulk insert. It then empties the buffer so the same points are not written again by a later
 * flush.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

import java.util.Iterator;

class FlushGpsBufferOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final ContentProviderManager manager;
    
    FlushGpsBufferOperation(final ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }
    
    @Override
    public final void execute() {
        if (!this.manager.gpsDataList.isEmpty()) {
            // The array matches the buffer's length and is filled from index 0 in list order.
            final ContentValues[] array = new ContentValues[this.manager.gpsDataList.size()];
            final Iterator<SessionGpsData> iterator = this.manager.gpsDataList.iterator();
            int n = 0;
            while (iterator.hasNext()) {
                array[n] = ContentValuesAndCursorHelper.createSessionGpsValues(iterator.next());
                ++n;
            }
            this.manager.context.getContentResolver().bulkInsert(DradatroContentProvider.gpsTableUri, array);
            // Clearing happens only after bulkInsert returns, and an empty list skips both the
            // insert and the clear.
            this.manager.gpsDataList.clear();
        }
    }
}
