/*
 * Applies manual session data to one session row between the manager's begin and commit, and
 * reports the number of updated rows as the result.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.bolt.ManualSessionData;

class UpdateManualSession extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{
	final ContentProviderDataManager manager;
	final ManualSessionData data;
	final int sessionId;
	
	UpdateManualSession(ContentProviderDataManager manager, final ManualSessionData data, final int sessionId)
	{
		manager.super();
		this.manager = manager;
		
		this.data = data;
		this.sessionId = sessionId;
	}
	
	@Override
	public void execute()
	{
		try
		{
			this.manager.begin();
			
			ContentValues cv = ContentValuesAndCursorHelper.createManualSessionValues(data);
			
			int result = this.manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, cv, "_ID=" + sessionId, null);
			// Set before commit, so if commit throws, the result still holds the count even though
			// rollback runs.
			setResult(result);
			
			this.manager.commit();
		}
		catch (Exception e)
		{
			// When begin or the update throws, setResult is never reached and the failure is not
			// rethrown.
			this.manager.rollback();
		}
	}
}
