/*
 * Loads the heart rate zone settings stored for one user id and sets them as the result. The query
 * sits inside try, so the cursor is closed even if the query or the read throws.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneSettings;

class LoadHeartRateSettingsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HeartRateZoneSettings>
{

    LoadHeartRateSettingsOperation(ContentProviderDataManager manager, long userId)
    {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void execute()
    {
        Cursor cursor = null;
        try
        {
            // The selection is built as "userId=<id>"; e.g. 42 gives "userId=42". What comes back
            // when no row matches is up to readHeartRateZoneSettings.
            cursor = manager.context.getContentResolver().query(DradatroContentProvider.HEART_RATE_ZONE_SETTINGS_URI, null, (new StringBuilder()).append("userId").append("=").append(userId).toString(), null, null);
            setResult(ContentValuesAndCursorHelper.readHeartRateZoneSettings(cursor));
        }
        finally
        {
            // The null check covers a query that threw before a cursor was assigned, and a query
            // that returned null.
            if (cursor != null)
                ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final long userId;
}
