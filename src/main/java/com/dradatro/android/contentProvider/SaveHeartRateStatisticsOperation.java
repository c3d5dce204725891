/*
 * Saves heart rate zone statistics for a session by calling the manager's saveHeartRateStatistics
 * with a null third argument.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneStatistics;

class SaveHeartRateStatisticsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

    /**
     * Only stores the statistics and session id; nothing is written until execute runs.
     */
    SaveHeartRateStatisticsOperation(ContentProviderDataManager manager, HeartRateZoneStatistics statistics, int sessionId)
    {
        manager.super();
        this.manager = manager;
        this.statistics = statistics;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        manager.saveHeartRateStatistics(statistics, sessionId, null);
    }

    final ContentProviderDataManager manager;
    final HeartRateZoneStatistics statistics;
    final int sessionId;
}
