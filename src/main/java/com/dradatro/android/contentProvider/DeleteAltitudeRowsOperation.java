/*
 * Passes a delete on the altitude table to the manager's queryHandler under token 7. The cookie is
 * null and there is no selection or selection arguments, so no row filter narrows the request.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteAltitudeRowsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;

    DeleteAltitudeRowsOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        iManager = contentProviderManager;
    }

    @Override
    public final void execute() {
        iManager.queryHandler.startDelete(7, null, DradatroContentProvider.altitudeTableUri, null, null);
    }
}
