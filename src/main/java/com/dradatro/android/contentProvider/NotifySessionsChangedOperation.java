/*
 * Posts a change notification for the sessions URI through the manager's context when executed, so
 * observers of session data can reload.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class NotifySessionsChangedOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    NotifySessionsChangedOperation(ContentProviderManager manager) {
        // The superclass is an inner class of BaseContentProviderManager, so the manager must be
        // given as its enclosing instance.
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // A null observer excludes no registered observer from the notification.
        this.manager.context.getContentResolver().notifyChange(DradatroContentProvider.SESSIONS_URI, null);
    }
}
