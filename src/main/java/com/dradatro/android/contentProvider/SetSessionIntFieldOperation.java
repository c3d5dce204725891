/*
 * Marks asset rows with a given timestamp as uploaded and stores the asset id on them. A negative
 * timestamp skips the update.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SetSessionIntFieldOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

    /**
     * timestamp is the key used to match rows, and assetId is the value written to them.
     */
    SetSessionIntFieldOperation(ContentProviderDataManager manager, long timestamp, int assetId)
    {
        manager.super();
        this.manager = manager;
        this.timestamp = timestamp;
        this.assetId = assetId;
    }

    @Override
    public void execute()
    {
        if (timestamp < 0L)
        {
            return;
        } else
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isUploaded", Integer.valueOf(1));
            contentValues.put("assetId", Integer.valueOf(assetId));
            // Every asset row whose timestamp equals the given value is updated, so assets that
            // share a timestamp all get the same assetId; e.g. 1500 gives "timestamp=1500".
            manager.context.getContentResolver().update(DradatroContentProvider.ASSETS_URI, contentValues, (new StringBuilder()).append("timestamp").append("=").append(timestamp).toString(), null);
            return;
        }
    }

    final ContentProviderDataManager manager;
    final long timestamp;
    final int assetId;
}
