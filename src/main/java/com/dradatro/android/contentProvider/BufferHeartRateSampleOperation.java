/*
 * Appends one heart rate sample to the manager's shared heartRateDataList and calls
 * clearHeartRateData once the list reaches 20 entries.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

class BufferHeartRateSampleOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final ContentProviderManager manager;
    final HeartRateDataNew heartRateData;

    BufferHeartRateSampleOperation(ContentProviderManager manager, HeartRateDataNew heartRateData)
    {
        manager.super();
        this.manager = manager;
        this.heartRateData = heartRateData;
    }

    @Override
    public final void execute()
    {
        // The list is owned by the manager and shared across these operations, so samples pile up
        // over several calls.
        this.manager.heartRateDataList.add(this.heartRateData);
        // The check is >= rather than ==, so clearHeartRateData is still called if the list
        // somehow goes past 20; for example, adding the 20th sample triggers it.
        if (this.manager.heartRateDataList.size() >= 20)
            this.manager.clearHeartRateData();
    }
}
