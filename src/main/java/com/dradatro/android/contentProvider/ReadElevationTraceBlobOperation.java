/*
 * Fetches only the elevationTrace column for one session id and sets its bytes as the result. Null
 * means there was no matching row or no such column in the cursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ReadElevationTraceBlobOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]>
{

	ReadElevationTraceBlobOperation(final ContentProviderManager manager, final long sessionId)
	{
		manager.super();

		this.manager = manager;
		this.sessionId = sessionId;
	}

	@Override
	public final void execute()
	{
		Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_SESSION, new String[]{ "elevationTrace" }, "_ID=" + sessionId, null, null);

		try {
			if (cursor != null && cursor.moveToFirst())
			{
				// getColumnIndex returns -1 rather than throwing when the column is missing, hence
				// the explicit check.
				int index = cursor.getColumnIndex("elevationTrace");
				if (index != -1) {
					setResult(cursor.getBlob(index));
				} else {
					setResult(null);
				}
			} else {
				setResult(null);
			}
		} finally {
			// Runs even if getBlob throws.
			ContentProviderManager.closeCursor(cursor);
		}
	}

	final ContentProviderManager manager;
	final long sessionId;
}
