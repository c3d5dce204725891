/*
 * Loads the heart rate zone statistics of one session id and sets them as the result. Ids of zero
 * or below give a null result without any query.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneStatistics;

class LoadHeartRateStatisticsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HeartRateZoneStatistics>
{
    LoadHeartRateStatisticsOperation(ContentProviderDataManager manager, long sessionId)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        // Zero is rejected here as well as negative ids, so session 0 always yields null.
        if (sessionId <= 0L)
        {
            setResult(null);
            return;
        }
        // The selection is "sessionId=<id>"; e.g. 12 gives "sessionId=12".
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.HEART_RATE_ZONE_STATISTICS_URI, null, (new StringBuilder()).append("sessionId").append("=").append(sessionId).toString(), null, null);
        try
        {
            setResult(ContentValuesAndCursorHelper.readHeartRateZoneStatistics(cursor));
        }
        finally
        {
            // The cursor is closed in finally, whether reading succeeds or throws.
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final long sessionId;
}
