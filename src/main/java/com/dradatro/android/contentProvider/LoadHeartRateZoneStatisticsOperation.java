/*
 * Loads the heart-rate zone statistics stored for one session id. Ids of zero or below return null
 * without a query.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneStatistics;

class LoadHeartRateZoneStatisticsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HeartRateZoneStatistics> {
    final ContentProviderManager manager;
    final long sessionId;

    LoadHeartRateZoneStatisticsOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        // Ids that are not positive short-circuit: sessionId 0 or -1 gives null and makes no
        // provider call.
        if (this.sessionId <= 0) {
            setResult(null);
        } else {
            // The cursor from the query goes straight to readHeartRateZoneStatistics, whose return
            // value becomes the operation's result.
            setResult(ContentValuesAndCursorHelper.readHeartRateZoneStatistics(this.manager.context.getContentResolver().query(DradatroContentProvider.HEART_RATE_ZONE_STATISTICS_URI, null, "sessionId=" + this.sessionId, null, null)));
        }
    }
}
