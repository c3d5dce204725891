/*
 * Collects the tile ids of every stored map tile for one provider into a long array sized by the
 * cursor row count.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class GetOsmTileIdsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<long[]>{

	private final ContentProviderDataManager manager;
	private final int provider;

	GetOsmTileIdsOperation(ContentProviderDataManager manager, int provider) {
		manager.super();
		this.manager = manager;
		this.provider = provider;
	}

	@Override
	public void execute() {
		String[] projection = new String[] { "tileId" };
		String where = "provider=" + provider;
		Cursor c = manager.context.getContentResolver().query(GeoInfoContentProvider.osmUri, projection, where, null, null);
		try {
			// A null cursor gives a null result; zero rows give an empty array, because
			// isAfterLast is true for an empty cursor.
			if (c == null) {
				setResult(null);
				return;
			}
			long[] ids = new long[c.getCount()];
			c.moveToFirst();
			int i = 0;
			while (!c.isAfterLast()) {
				ids[i] = c.getLong(c.getColumnIndexOrThrow("tileId"));
				c.moveToNext();
				i++;
			}
			setResult(ids);
		}
		finally {
			// Closing happens in finally, so the early return and any column lookup error still
			// release the cursor.
			ContentProviderDataManager.closeCursor(c);
		}

	}

}
