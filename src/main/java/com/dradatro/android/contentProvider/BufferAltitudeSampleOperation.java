/*
 * Appends one altitude sample to the manager's shared altitudeDataList and calls clearAltitudeData
 * as soon as the list holds 25 or more entries, so smaller buffers wait for later samples. It uses
 * the same batch threshold as the speed samples.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

class BufferAltitudeSampleOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final AltitudeData altitudeData;

    BufferAltitudeSampleOperation(ContentProviderManager contentProviderManager, AltitudeData altitudeData) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.altitudeData = altitudeData;
    }

    @Override
    public final void execute() {
        this.manager.altitudeDataList.add(this.altitudeData);
        if (this.manager.altitudeDataList.size() >= 25) {
            this.manager.clearAltitudeData();
        }
    }
}
