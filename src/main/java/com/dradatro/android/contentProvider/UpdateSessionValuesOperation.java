/*
 * Applies caller-supplied ContentValues to one session row, addressed through
 * getSessionUri(sessionId) with no selection.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateSessionValuesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final int sessionId;
	final ContentValues values;

	@Override
	public void execute()
	{
		// The values are sent as given, so only the columns they contain are changed; the
		// operation sets no result.
		dataManager.context.getContentResolver().update(DradatroContentProvider.getSessionUri(sessionId), values, null, null);
	}

	UpdateSessionValuesOperation(ContentProviderDataManager manager, int sessionId, ContentValues values)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionId = sessionId;
		this.values = values;
	}
}
