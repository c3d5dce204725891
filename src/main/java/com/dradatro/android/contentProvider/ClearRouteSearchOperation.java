package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Deletes every cached route that is neither bookmarked, owned nor used.
 */
class ClearRouteSearchOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager this$0;

    ClearRouteSearchOperation(ContentProviderDataManager contentProviderDataManager) {
        contentProviderDataManager.super();
        this.this$0 = contentProviderDataManager;
    }

    @Override
    public void execute() {
        this.this$0.context.getContentResolver().delete(DradatroContentProvider.routesUri, "isBookmarked=0 AND isOwned=0 AND isUsed=0", null);
    }
}
