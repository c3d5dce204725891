/*
 * Saves a user's cadence zone settings as an upsert: it updates the user's settings row and, when
 * no row was updated, inserts a new one.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.settings.PositiveIntList;

class SaveUserSettings extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
	final ContentProviderDataManager manager;
	final PositiveIntList settings;
	final long userId;
	
	SaveUserSettings(ContentProviderDataManager manager, final PositiveIntList settings, final long userId)
	{
		manager.super();
		this.manager = manager;
		this.settings = settings;
		this.userId = userId;
	}
	
	@Override
	public void execute()
	{
		ContentValues values = ContentValuesAndCursorHelper.createCadenceZoneSettingsValues(settings);
		
		int updates = this.manager.context.getContentResolver().update(DradatroContentProvider.cadenceZoneSettingsUri, values, "userId=" + userId, null);
		if (updates < 1)
		{
			// The update finds the row through its userId selection, so the id is added to the
			// values only when a new row must be created.
			values.put("userId", userId);
			this.manager.context.getContentResolver().insert(DradatroContentProvider.cadenceZoneSettingsUri, values);
		}
	}
}
