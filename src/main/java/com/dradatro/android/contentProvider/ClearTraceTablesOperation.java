/*
 * Runs four manager helpers in a fixed order: scheduleDeleteGpsRows, scheduleDeleteHeartRateRows, scheduleDeleteSpeedRows, then
 * scheduleDeleteAltitudeRows. Nothing is returned, and none of the calls is caught, so an exception from one
 * stops the rest.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ClearTraceTablesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;

    ClearTraceTablesOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        iManager = contentProviderManager;
    }

    @Override
    public final void execute() {
        ContentProviderManager.scheduleDeleteGpsRows(iManager);
        ContentProviderManager.scheduleDeleteHeartRateRows(iManager);
        ContentProviderManager.scheduleDeleteSpeedRows(iManager);
        ContentProviderManager.scheduleDeleteAltitudeRows(iManager);
    }
}
