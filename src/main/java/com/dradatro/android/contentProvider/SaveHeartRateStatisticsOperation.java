package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneStatistics;

/**
 * Saves heart-rate zone statistics for one session by calling the manager.
 */
class SaveHeartRateStatisticsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

    SaveHeartRateStatisticsOperation(ContentProviderDataManager contentproviderdatamanager, HeartRateZoneStatistics heartratezonestatistics, int sessionId)
    {
        contentproviderdatamanager.super();
        this.manager = contentproviderdatamanager;
        this.val$statistics = heartratezonestatistics;
        this.val$sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        // The third argument is always null here.
        manager.saveHeartRateStatistics(val$statistics, val$sessionId, null);
    }

    final ContentProviderDataManager manager;
    final HeartRateZoneStatistics val$statistics;
    final int val$sessionId;
}
