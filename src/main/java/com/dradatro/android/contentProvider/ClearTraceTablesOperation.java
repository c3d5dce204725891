/*
 * Runs four manager helpers in a fixed order: access$11400, access$11600, access$11800, then
 * access$12000. Nothing is returned, and none of the calls is caught, so an exception from one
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
        ContentProviderManager.scheduleOperation39(iManager);
        ContentProviderManager.scheduleOperation43(iManager);
        ContentProviderManager.scheduleOperation41(iManager);
        ContentProviderManager.scheduleOperation42(iManager);
    }
}
