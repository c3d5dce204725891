/*
 * Asks the manager's queryHandler to delete from the heart-rate table under token 3. The cookie is
 * null and no selection or arguments are passed, so the request is not limited to any rows.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteHeartRateRowsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;

    DeleteHeartRateRowsOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        iManager = contentProviderManager;
    }

    @Override
    public final void execute() {
        iManager.queryHandler.startDelete(3, null, DradatroContentProvider.hrTableUri, null, null);
    }
}
