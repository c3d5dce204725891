/*
 * Asks the manager's queryHandler to delete from the GPS table under token 2. It passes a null
 * cookie and no selection or selection arguments, so the request is not limited to any rows.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteGpsRowsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;

    DeleteGpsRowsOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        iManager = contentProviderManager;
    }

    @Override
    public final void execute() {
        iManager.queryHandler.startDelete(2, null, DradatroContentProvider.gpsTableUri, null, null);
    }
}
