package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import minezo.binding.Observable;

/**
 * Notifies an observable's observers from the manager's operation queue, so they hear of the
 * change after the operations queued before it have run.
 */
class NotifyObservableOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final Observable observable;

    NotifyObservableOperation(ContentProviderManager manager, Observable observable) {
        manager.super();
        this.manager = manager;
        this.observable = observable;
    }

    @Override
    public final void execute() {
        if (this.observable != null) {
            this.observable.notifyChanged();
        }
    }
}
