/*
 * Adds one speed sample to the manager's shared speedDataList and calls clearSpeedData once the
 * list holds 25 or more entries. Below that size, samples just accumulate for a later call.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;

class BufferSpeedSampleOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final SpeedData speedData;

    BufferSpeedSampleOperation(ContentProviderManager contentProviderManager, SpeedData speedData) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.speedData = speedData;
    }

    @Override
    public final void execute() {
        this.manager.speedDataList.add(this.speedData);
        if (this.manager.speedDataList.size() >= 25) {
            this.manager.clearSpeedData();
        }
    }
}
