/*
 * Asks the manager whether a route row exists with the given global route id for the given user,
 * passing both values as bound selection arguments.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class CheckRouteExistsByGlobalIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {

	private final ContentProviderDataManager manager;
	private final String globalRouteId;
	private final String userId;

	CheckRouteExistsByGlobalIdOperation(ContentProviderDataManager manager, String globalRouteId, String userId) {
		manager.super();
		this.manager = manager;
		this.globalRouteId = globalRouteId;
		this.userId = userId;
	}

	@Override
	public void execute() {
		// A null global id yields a null result, not false, and no query is made.
		if (globalRouteId == null) {
			setResult(null);
			return;
		}

		String where = "globalRouteId= ? AND userId= ?";
		String[] selectionArgs = new String[] { globalRouteId, userId };
		setResult(manager.hasRouteTrace(where, selectionArgs));
	}
}
