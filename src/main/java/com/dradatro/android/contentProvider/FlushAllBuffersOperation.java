/*
 * Clears the workout traces by calling clearLocations, clearHeartRateData, clearSpeedData and
 * clearAltitudeData in that order, and returns nothing. None of these calls is caught, so if one
 * throws, the later ones are not reached.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class FlushAllBuffersOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;

    FlushAllBuffersOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        iManager = contentProviderManager;
    }

    @Override
    public final void execute() {
        iManager.clearLocations();
        iManager.clearHeartRateData();
        iManager.clearSpeedData();
        iManager.clearAltitudeData();
    }
}
