/*
 * Answers whether the given user has a non-deleted session carrying the given Google Fit
 * identifier. It queries the sessions provider for matching row ids and reports true when at least
 * one row comes back.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class HasGoogleFitSession extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean>
{
	final ContentProviderDataManager manager;
	final Long userId;
	final String googleFitIdentifier;
	
	HasGoogleFitSession(ContentProviderDataManager manager, final Long userId, final String googleFitIdentifier)
	{
		// The operation type is an inner class of the base manager, so its constructor needs the
		// manager as the enclosing instance.
		manager.super();
		this.manager = manager;
		
		this.userId = userId;
		this.googleFitIdentifier = googleFitIdentifier;
	}
	
	@Override
	public void execute()
	{
		boolean hasSession = false;
		
		final String SELECT = "userId=" + String.valueOf(userId) + " AND deletedAt < 1 AND googleFitIdentifier = ?";
		final String[] SELECT_ARGS = new String[] { String.valueOf(googleFitIdentifier) };
		
		Cursor c = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[] { "_ID" }, SELECT, SELECT_ARGS, null);
		if (c != null)
		{
			try
			{
				// Only the row count matters, which is why the projection asks for just the id
				// column; a null cursor leaves the answer false.
				hasSession = (c.getCount() > 0);
			}
			finally
			{
				ContentProviderDataManager.closeCursor(c);
			}
		}
		
		setResult(hasSession);
	}
}
