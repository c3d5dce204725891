/*
 * Tells observers registered on the sessions URI that its data changed, excluding no observer, and
 * produces no result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class NotifyChangeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>{

	private final ContentProviderDataManager manager;

	NotifyChangeOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		manager.context.getContentResolver().notifyChange(DradatroContentProvider.sessionsUri, null);
	}

}
