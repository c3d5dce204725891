/*
 * Stores one map tile blob with its tile id, provider and persistence flag through the geo info
 * provider. It returns whether the insert produced a row URI, and failures during the insert come
 * back as false rather than being thrown.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;

class InsertOsmTileOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final boolean isPersistent;
    final int provider;
    final byte[] tileBlob;
    final long tileId;
    final ContentProviderManager manager;

    InsertOsmTileOperation(ContentProviderManager manager, byte[] tileBlob, boolean isPersistent, long tileId, int provider) {
        manager.super();
        this.manager = manager;
        this.tileBlob = tileBlob;
        this.isPersistent = isPersistent;
        this.tileId = tileId;
        this.provider = provider;
    }

    @Override
    public final void execute() {
        boolean inserted;
        Log.debug("ContentProviderDataMgr", "addOsmTile");
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tileBlob", this.tileBlob);
            // The flag is stored as an integer, so a persistent tile gets isPersistent=1 and any
            // other tile gets 0.
            contentValues.put("isPersistent", Integer.valueOf(this.isPersistent ? 1 : 0));
            contentValues.put("tileId", Long.valueOf(this.tileId));
            contentValues.put("provider", Integer.valueOf(this.provider));
            // A null URI from insert means no row was created, which gives false.
            if (this.manager.context.getContentResolver().insert(GeoInfoContentProvider.OSM_TILES_URI, contentValues) == null) {
                inserted = false;
            } else {
                inserted = true;
            }
            setResult(Boolean.valueOf(inserted));
        } catch (Exception e) {
            setResult(Boolean.valueOf(false));
        }
    }
}
