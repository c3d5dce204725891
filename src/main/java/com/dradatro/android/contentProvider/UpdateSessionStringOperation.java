/*
 * Sets the shoe of one session by writing shoeId and a shoeUpdated value of 1 to the session row
 * addressed by getSessionUri(sessionId).
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateSessionStringOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final String shoeId;
	final int sessionId;

	@Override
	public void execute()
	{
		ContentValues values = new ContentValues(2);
		values.put("shoeId", shoeId);
		values.put("shoeUpdated", Integer.valueOf(1));
		// No selection is passed because the URI itself names the row; the capacity of 2 matches
		// the two values put.
		dataManager.context.getContentResolver().update(DradatroContentProvider.getSessionUri(sessionId), values, null, null);
	}

	UpdateSessionStringOperation(ContentProviderDataManager manager, String shoeId, int sessionId)
	{
		manager.super();
		this.dataManager = manager;
		this.shoeId = shoeId;
		this.sessionId = sessionId;
	}
}
