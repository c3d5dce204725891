/*
 * Asks the manager's queryHandler to delete from the speed table under token 6. The cookie is null
 * and no selection or arguments are given, so the request covers the table without any row filter.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteSpeedRowsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;

    DeleteSpeedRowsOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        iManager = contentProviderManager;
    }

    @Override
    public final void execute() {
        iManager.queryHandler.startDelete(6, null, DradatroContentProvider.speedTableUri, null, null);
    }
}
