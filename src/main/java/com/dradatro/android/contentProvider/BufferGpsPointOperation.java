/*
 * Appends one GPS sample to the manager's shared gpsDataList and calls the manager's
 * clearLocations once that list holds 30 or more entries. The list belongs to the manager, so
 * every operation built for the same manager adds to one buffer; no result is set.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

class BufferGpsPointOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final SessionGpsData gpsData;

    BufferGpsPointOperation(ContentProviderManager manager, SessionGpsData gpsData) {
        // Qualified superclass call: the base operation is an inner class of
        // BaseContentProviderManager, so each operation is bound to this manager instance.
        manager.super();
        this.manager = manager;
        this.gpsData = gpsData;
    }

    @Override
    public final void execute() {
        this.manager.gpsDataList.add(this.gpsData);
        // buffered points are handed on once 30 have accumulated
        if (this.manager.gpsDataList.size() >= 30) {
            this.manager.clearLocations();
        }
    }
}
