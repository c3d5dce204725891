/*
 * Sets isUploaded to 1 on every upload-status row whose timestamp equals the given value. Negative
 * timestamps cause no update.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class MarkUploadStatusUploadedOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long timestamp;

    MarkUploadStatusUploadedOperation(ContentProviderManager manager, long timestamp) {
        manager.super();
        this.manager = manager;
        this.timestamp = timestamp;
    }

    @Override
    public final void execute() {
        // A timestamp of -1 skips the update entirely, while 0 still runs it.
        if (this.timestamp >= 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isUploaded", Integer.valueOf(1));
            // The match is on exact timestamp equality, so every row sharing that timestamp is
            // marked.
            this.manager.context.getContentResolver().update(DradatroContentProvider.UPLOAD_STATUS_URI, contentValues, "timestamp=" + this.timestamp, null);
        }
    }
}
