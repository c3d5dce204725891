/*
 * Stores one map tile blob through the content resolver at the osm tile URI, keyed by tile id and
 * provider and carrying a persistence flag, and reports success as a Boolean.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.logging.LoggerFacade;

class AddOsmTileOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {

	private final ContentProviderDataManager manager;
	private final byte[] tileBlob;
	private final long tileId;
	private final boolean persistent;
	private final int provider;

	AddOsmTileOperation(ContentProviderDataManager manager, byte[] tileBlob, boolean persistent, long tileId, int provider) {
		// The base operation is an inner class of the manager base, so the manager passed in
		// becomes its enclosing instance.
		manager.super();
		this.manager = manager;
		this.tileBlob = tileBlob;
		this.persistent = persistent;
		this.tileId = tileId;
		this.provider = provider;
	}

	@Override
	public void execute() {
		LoggerFacade.info("ContentProviderDataMgr", "addOsmTile");
		try {
			ContentValues values = new ContentValues();
			values.put("tileBlob", tileBlob);
			values.put("isPersistent", persistent ? 1 : 0);
			values.put("tileId", tileId);
			values.put("provider", provider);
			// Success means insert returned a non-null row URI; any exception from the resolver or
			// provider yields false instead of propagating.
			setResult(manager.context.getContentResolver().insert(GeoInfoContentProvider.osmUri, values) != null);
		} catch (Exception e) {
			setResult(false);
		}

	}

}
