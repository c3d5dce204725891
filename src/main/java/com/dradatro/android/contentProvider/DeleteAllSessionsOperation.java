package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Deletes every stored session with the data kept per session (heart rate zone statistics, sensor
 * info, gradient zones), the same tables ContentProviderManager.deleteSessionData clears for one.
 */
class DeleteAllSessionsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    DeleteAllSessionsOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        this.manager.context.getContentResolver().delete(DradatroContentProvider.SESSION_CONTENT_URI, null, null);
        this.manager.context.getContentResolver().delete(DradatroContentProvider.SESSION_DATA_CONTENT_URI, null, null);
        this.manager.context.getContentResolver().delete(DradatroContentProvider.SENSOR_INFO_CONTENT_URI, null, null);
        this.manager.context.getContentResolver().delete(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, null, null);
        SessionCache.getInstance().setSessionDetailViewModel(null);
    }
}
