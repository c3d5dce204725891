/*
 * Deletes every local route row whose bookmarked, owned and used flags are all 0, which removes
 * routes that no sync list still marks.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteUnflaggedRoutesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    DeleteUnflaggedRoutesOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        this.manager.context.getContentResolver().delete(DradatroContentProvider.ROUTES_URI, "isBookmarked=0 AND isOwned=0 AND isUsed=0", null);
    }
}
