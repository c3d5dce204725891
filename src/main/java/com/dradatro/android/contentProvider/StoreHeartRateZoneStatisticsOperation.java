/*
 * Saves heart-rate zone statistics for a session in two steps: it builds ContentValues from the
 * statistics and updates the rows whose sessionId matches. It inserts a new row only when that
 * update reports no rows changed. Both calls go directly through the ContentResolver.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneStatistics;

class StoreHeartRateZoneStatisticsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final HeartRateZoneStatistics heartRateZoneStatistics;
    final int sessionId;

    StoreHeartRateZoneStatisticsOperation(ContentProviderManager manager, HeartRateZoneStatistics heartRateZoneStatistics, int sessionId) {
        manager.super();
        this.manager = manager;
        this.heartRateZoneStatistics = heartRateZoneStatistics;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        // Skipped for null statistics, an overall duration below 1 (so 0 is dropped) or when
        // hasValidValues is false; no existing row is touched then.
        if (this.heartRateZoneStatistics != null && this.heartRateZoneStatistics.getOverallDuration() >= 1L && this.heartRateZoneStatistics.hasValidValues()) {
            // Built once and reused for the update and for the fallback insert.
            ContentValues session = ContentValuesAndCursorHelper.createHeartRateZoneValues(this.heartRateZoneStatistics, this.sessionId);
            // insert only when no row for this session was updated
            if (this.manager.context.getContentResolver().update(DradatroContentProvider.heartRateStatisticsUri, session, "sessionId=" + this.sessionId, null) <= 0) {
                this.manager.context.getContentResolver().insert(DradatroContentProvider.heartRateStatisticsUri, session);
            }
        }
    }
}
