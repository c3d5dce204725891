/*
 * Writes the heart rate samples buffered in the manager's heartRateDataList to the heart rate
 * table in one bulk insert, then empties the buffer. Null entries are skipped, and the array is
 * trimmed to the filled count before it is sent.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.Arrays;
import java.util.Iterator;

class FlushHeartRateBufferOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    FlushHeartRateBufferOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        if (!this.manager.heartRateDataList.isEmpty()) {
            int i = 0;
            // Sized to the whole buffer, null entries included; i counts only the slots actually
            // filled.
            ContentValues[] contentValuesArr = new ContentValues[this.manager.heartRateDataList.size()];
            Iterator it = this.manager.heartRateDataList.iterator();
            while (it.hasNext()) {
                HeartRateDataNew heartRateDataNew = (HeartRateDataNew) it.next();
                if (heartRateDataNew != null) {
                    int next = i + 1;
                    contentValuesArr[i] = ContentValuesAndCursorHelper.createHeartRateValues(heartRateDataNew);
                    i = next;
                }
            }
            // Arrays.copyOf drops the unused tail. With 5 buffered entries of which 2 are null, i
            // ends at 3 and three rows are sent.
            this.manager.context.getContentResolver().bulkInsert(DradatroContentProvider.HEART_RATE_URI, Arrays.copyOf(contentValuesArr, i));
            this.manager.heartRateDataList.clear();
        }
    }
}
