/*
 * Inserts the given values into the current-session table and stores the integer parsed from the
 * returned Uri's text in the view model's internalSessionId.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

class InsertCurrentSessionOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	InsertCurrentSessionOperation(final ContentProviderManager manager, final ContentValues values, final CurrentSessionViewModel model)
	{
		manager.super();
		this.manager = manager;
		this.values = values;
		this.model = model;
	}

	@Override
	public final void execute()
	{
		int i;
		// A NumberFormatException is swallowed, which leaves internalSessionId at its previous
		// value.
		try {
			// The whole Uri string must parse as a plain integer; for example, the text "17" gives
			// 17.
			i = Integer.parseInt(manager.context.getContentResolver().insert(DradatroContentProvider.CONTENT_URI_CURRENT_SESSION, values).toString());
			model.internalSessionId.set(Integer.valueOf(i));
		} catch (NumberFormatException e) {
		}
	}

	final ContentProviderManager manager;
	final ContentValues values;
	final CurrentSessionViewModel model;
}
