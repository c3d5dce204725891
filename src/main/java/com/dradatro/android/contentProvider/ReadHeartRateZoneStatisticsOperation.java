/*
 * Reads the heart-rate zone statistics stored for a session and hands them back as the operation's
 * result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneStatistics;

class ReadHeartRateZoneStatisticsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HeartRateZoneStatistics>
{
    final ContentProviderManager manager;
    final long sessionId;
    
    ReadHeartRateZoneStatisticsOperation(final ContentProviderManager manager, final long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }
    
    @Override
    public final void execute() {
        // Ids of zero or below never reach the provider, and the result is null instead.
        if (this.sessionId <= 0L) {
            this.setResult(null);
            return;
        }
        // The cursor from the session-filtered query goes straight to the helper, which builds the
        // statistics object from it.
        this.setResult(ContentValuesAndCursorHelper.readHeartRateZoneStatistics(this.manager.context.getContentResolver().query(DradatroContentProvider.hrZonesTableUri, null, "sessionId=" + this.sessionId, null, null)));
    }
}
