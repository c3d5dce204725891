/*
 * Deletes every row at the osm tile URI, since no selection is given, and produces no result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ClearOsmTilesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

	private final ContentProviderDataManager manager;

	ClearOsmTilesOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		try {
			// Exceptions from the delete are swallowed, so the caller sees no outcome either way.
			manager.context.getContentResolver().delete(GeoInfoContentProvider.osmUri, null, null);
		} catch (Exception e) {
		}

	}

}
