/*
 * Saves heart-rate zone statistics for one session as an upsert. The statistics are turned into
 * content values, an update is tried on rows matching the session id, and an insert follows only
 * when that update changed no row.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneStatistics;

class SaveHeartRateZoneStatisticsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final ContentProviderManager manager;
    final HeartRateZoneStatistics statistics;
    final int sessionId;
    
    SaveHeartRateZoneStatisticsOperation(final ContentProviderManager manager, final HeartRateZoneStatistics statistics, final int sessionId) {
        manager.super();
        this.manager = manager;
        this.statistics = statistics;
        this.sessionId = sessionId;
    }
    
    @Override
    public final void execute() {
        // Nothing is written when the statistics are null, when the overall duration is below 1,
        // or when the statistics report invalid values.
        if (this.statistics != null && this.statistics.getOverallDuration() >= 1L && this.statistics.hasValidValues()) {
            final ContentValues values = ContentValuesAndCursorHelper.createHeartRateZoneValues(this.statistics, this.sessionId);
            // update returns the number of changed rows, so 0 means no row exists yet for this
            // session and one must be inserted.
            if (this.manager.context.getContentResolver().update(DradatroContentProvider.hrZonesTableUri, values, "sessionId=" + this.sessionId, null) <= 0) {
                this.manager.context.getContentResolver().insert(DradatroContentProvider.hrZonesTableUri, values);
            }
        }
    }
}
