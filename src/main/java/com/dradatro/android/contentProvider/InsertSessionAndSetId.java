/*
 * Inserts a session row through the no-notify sessions URI and stores the new row's id in the
 * given session model's sessionIndex.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.heartratezones.CurrentSessionModel;

class InsertSessionAndSetId extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
	final ContentProviderDataManager manager;
	
	final ContentValues values;
	final CurrentSessionModel session;
	
	InsertSessionAndSetId(ContentProviderDataManager manager, final ContentValues values, final CurrentSessionModel session)
	{
		manager.super();
		this.manager = manager;
		
		this.values = values;
		this.session = session;
	}
	
	@Override
	public void execute()
	{
		try
		{
			// the returned uri's text is the id of the new row
			Uri row = this.manager.context.getContentResolver().insert(DradatroContentProvider.sessionsNoNotifyUri, values);
			// If the URI text is not a number, the exception is swallowed and sessionIndex keeps
			// whatever value it held before.
			int id = Integer.parseInt(row.toString());
			
			this.session.sessionIndex.set(id);
		}
		catch (NumberFormatException e)
		{
			
		}
	}
}
