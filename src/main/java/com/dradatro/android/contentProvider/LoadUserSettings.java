/*
 * Loads the user's cadence zone settings as a PositiveIntList by querying the settings URI for
 * that user's rows and handing the cursor to the shared helper to parse.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.settings.PositiveIntList;

class LoadUserSettings extends BaseContentProviderManager.ContentProviderManagerOperation<PositiveIntList>
{
	final ContentProviderDataManager manager;
	final long userId;
	
	LoadUserSettings(ContentProviderDataManager manager, final long userId)
	{
		manager.super();
		this.manager = manager;
		
		this.userId = userId;
	}
	
	@Override
	public void execute()
	{
		Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.cadenceZoneSettingsUri, null, "userId=" + userId, null, null);
		try
		{
			setResult(ContentValuesAndCursorHelper.readCadenceZoneSettings(cursor));
		}
		finally
		{
			// The cursor is closed in finally, after the helper has built the result, so parsing
			// sees an open cursor.
			ContentProviderDataManager.closeCursor(cursor);
		}
	}
}
