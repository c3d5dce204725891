/*
 * Reads the blob of the map tile matching a tile id and provider, taking the first row if several
 * match, and returns null when none does.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class GetOsmTileOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {

	private final ContentProviderDataManager manager;
	private final long tileId;
	private final int provider;

	GetOsmTileOperation(ContentProviderDataManager manager, long tileId, int provider) {
		manager.super();
		this.manager = manager;
		this.tileId = tileId;
		this.provider = provider;
	}

	@Override
	public void execute() {
		String[] projection = new String[] { "tileBlob" };
		// Builds a clause such as tileId=42 and provider=3 from the two numeric fields.
		StringBuilder where = new StringBuilder();
		where.append("tileId");
		where.append("=");
		where.append(tileId);
		where.append(" and ");
		where.append("provider");
		where.append("=");
		where.append(provider);
		Cursor c = manager.context.getContentResolver().query(GeoInfoContentProvider.osmUri, projection, where.toString(), null, null);
		try {
			if (c != null && c.moveToFirst()) {
				int column = c.getColumnIndexOrThrow("tileBlob");
				byte[] blob = c.getBlob(column);
				setResult(blob);
			} else {
				setResult(null);
			}
		}
		finally {
			// The finally block releases the cursor even when getColumnIndexOrThrow throws for a
			// missing blob column.
			ContentProviderDataManager.closeCursor(c);
		}
	}

}
