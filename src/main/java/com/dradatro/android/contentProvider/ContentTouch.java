package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Issues a query on the touch URI and ignores the result.
 */
class ContentTouch extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager manager;

    ContentTouch(ContentProviderDataManager contentProviderDataManager) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
    }

    @Override
    public void execute() {
        // The query runs only for its effect on the provider; the result is not used.
        this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_TOUCH, null, null, null, null);
    }
}
