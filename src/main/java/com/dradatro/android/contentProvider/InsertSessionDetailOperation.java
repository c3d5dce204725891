/*
 * Builds session ContentValues from a detail view model and inserts them into the session table.
 * It then writes the id parsed from the returned Uri back into the model's Id.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.HistoryViewModel;

class InsertSessionDetailOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	InsertSessionDetailOperation(final ContentProviderManager manager, final HistoryViewModel.SessionDetailViewModel sessionDetailViewModel)
	{
		manager.super();
		this.manager = manager;
		this.sessionDetailViewModel = sessionDetailViewModel;
	}

	@Override
	public final void execute()
	{
		// A null model makes the operation a no-op.
		if (sessionDetailViewModel != null) {
			ContentValues values = ContentValuesAndCursorHelper.createSessionDetailValues(sessionDetailViewModel);

			Uri uri = manager.context.getContentResolver().insert(DradatroContentProvider.CONTENT_URI_SESSION, values);

			// This stays -1 when the Uri text is not a plain long, and in that case the model
			// receives -1.
			long sessionId = -1;
			try {
				sessionId = Long.parseLong(uri.toString());
			} catch (NumberFormatException e) {
			}

			sessionDetailViewModel.Id.set(sessionId);
		}
	}

	final HistoryViewModel.SessionDetailViewModel sessionDetailViewModel;
	final ContentProviderManager manager;
}
