/*
 * Counts route rows by passing the ownership flag column name to the manager's getRowCountByField
 * helper and returns the count as a Long.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class CountOwnedRoutesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Long> {

	private final ContentProviderDataManager manager;

	CountOwnedRoutesOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		setResult(manager.getRowCountByField("isOwned"));
	}

}
