/*
 * Appends one heart rate sample to the manager's heartRateDataList and calls clearHeartRateData
 * once the list holds 20 or more entries. The list belongs to the manager, so every instance of
 * this operation adds to the same buffer.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

class QueueHeartRateSampleOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final HeartRateDataNew heartRateData;
    final ContentProviderManager manager;

    QueueHeartRateSampleOperation(ContentProviderManager manager, HeartRateDataNew heartRateData) {
        manager.super();
        this.manager = manager;
        this.heartRateData = heartRateData;
    }

    @Override
    public final void execute() {
        // With a limit of 20, the 20th sample added triggers the call; the speed and altitude
        // buffers use 25.
        this.manager.heartRateDataList.add(this.heartRateData);
        // write the buffered samples once a batch of 20 is complete
        if (this.manager.heartRateDataList.size() >= 20) {
            this.manager.clearHeartRateData();
        }
    }
}
