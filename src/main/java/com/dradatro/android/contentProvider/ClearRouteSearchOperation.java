/*
 * Removes route rows through the manager's content resolver in one delete call and sets no result
 * for the caller.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Deletes every cached route that is neither bookmarked, owned nor used.
 */
class ClearRouteSearchOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager manager;

    ClearRouteSearchOperation(ContentProviderDataManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute() {
        // A row is kept if any of the three flags is nonzero, and the number of deleted rows is
        // ignored.
        this.manager.context.getContentResolver().delete(DradatroContentProvider.routesUri, "isBookmarked=0 AND isOwned=0 AND isUsed=0", null);
    }
}
