/*
 * Asks the manager whether a route row exists with the given local _id that also belongs to the
 * given user.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class CheckRouteExistsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean>{

	private final ContentProviderDataManager manager;
	private final long id;
	private final String userId;

	CheckRouteExistsOperation(ContentProviderDataManager manager, long id, String userId) {
		manager.super();
		this.manager = manager;
		this.id = id;
		this.userId = userId;
	}

	@Override
	public void execute() {
		// Negative ids skip the query and yield a null result rather than false; id 0 is still
		// queried.
		if (id < 0) {
			setResult(null);
			return;
		}

		String where = "_id= ? AND userId= ?";
		String[] selectionArgs = new String[] { String.valueOf(id), userId };
		setResult(manager.hasRouteTrace(where, selectionArgs));
	}
}
