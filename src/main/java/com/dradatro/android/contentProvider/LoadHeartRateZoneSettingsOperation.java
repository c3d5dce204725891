/*
 * Loads one user's heart-rate zone settings and returns whatever readHeartRateZoneSettings builds
 * from the cursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneSettings;

class LoadHeartRateZoneSettingsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HeartRateZoneSettings> {
    final ContentProviderManager manager;
    final long userId;

    LoadHeartRateZoneSettingsOperation(ContentProviderManager manager, long userId) {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public final void execute() {
        // No null check is made here; the cursor goes as returned to the reader and then to
        // closeCursor.
        Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.HEART_RATE_ZONE_SETTINGS_URI, null, "userId=" + this.userId, null, null);
        try {
            setResult(ContentValuesAndCursorHelper.readHeartRateZoneSettings(cursor));
        } finally {
            // The cursor is closed even if reading it throws, and it is closed after setResult has
            // stored the result.
            ContentProviderManager.closeCursor(cursor);
        }
    }
}
