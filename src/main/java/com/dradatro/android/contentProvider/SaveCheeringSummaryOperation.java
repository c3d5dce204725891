/*
 * Marks one local session row as known to the server by setting isOnline, the server session id
 * and the server update time, plus the cheering counts when a summary is given. The row is found
 * by rowId, while serverSessionId decides whether anything is written at all.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.livetracking.CheeringSummary;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SaveCheeringSummaryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    /**
     * Local _ID of the session row to update.
     */
    final long rowId;
    /**
     * Written into the row; a negative value stops the update.
     */
    final long serverSessionId;
    final CheeringSummary summary;
    final long updatedAt;

    SaveCheeringSummaryOperation(ContentProviderManager manager, long serverSessionId, CheeringSummary cheeringSummary, long updatedAt, long rowId) {
        manager.super();
        this.manager = manager;
        this.serverSessionId = serverSessionId;
        this.summary = cheeringSummary;
        this.updatedAt = updatedAt;
        this.rowId = rowId;
    }

    @Override
    public final void execute() {
        // With serverSessionId -1 nothing is written, while rowId itself is never checked.
        if (this.serverSessionId >= 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isOnline", Integer.valueOf(1));
            contentValues.put("serverSessionId", Long.valueOf(this.serverSessionId));
            // ContentValues only change the keys put into them, so without a summary the stored
            // cheering counts keep their values.
            if (this.summary != null) {
                contentValues.put("numberOfFriendsCheered", this.summary.getNoOfFriends());
                contentValues.put("numberOfCheeringsReceived", this.summary.getNoOfCheerings());
            }
            // The update time is written whether or not a summary was given.
            contentValues.put("serverUpdatedAt", Long.valueOf(this.updatedAt));
            this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, contentValues, "_ID=" + this.rowId, null);
        }
    }
}
