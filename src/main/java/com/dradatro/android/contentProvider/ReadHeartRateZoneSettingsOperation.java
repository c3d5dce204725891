/*
 * Loads a user's heart-rate zone settings by querying the settings table for that user id and
 * converting the cursor into a settings object.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneSettings;

class ReadHeartRateZoneSettingsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HeartRateZoneSettings>
{
    final ContentProviderManager manager;
    final long userId;
    
    ReadHeartRateZoneSettingsOperation(final ContentProviderManager manager, final long userId) {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }
    
    @Override
    public final void execute() {
        final Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.hrZoneSettingsUri, null, "userId=" + this.userId, null, null);
        // The try/finally makes closeCursor run even when the conversion throws, so the cursor
        // from the query is released on every path.
        try {
            this.setResult(ContentValuesAndCursorHelper.readHeartRateZoneSettings(query));
        }
        finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
