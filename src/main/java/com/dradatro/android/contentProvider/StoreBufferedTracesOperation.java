/*
 * Saves the current recording for a session. When the id is non-negative, it clears the session
 * cache and reads the GPS, heart-rate, speed and altitude traces through the manager's getters. It
 * then passes them, with the workout type and subtype, to saveSessionLists and afterwards calls
 * scheduleClearTraceTables. A negative id skips all of this.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

class StoreBufferedTracesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;
    final long iSessionId;
    final WorkoutType.Type iType;
    final WorkoutType.SubType iSubType;

    StoreBufferedTracesOperation(ContentProviderManager contentProviderManager, long sessionId, WorkoutType.Type type, WorkoutType.SubType subType) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        iSessionId = sessionId;
        iType = type;
        iSubType = subType;
    }

    @Override
    public final void execute() {
        if (iSessionId >= 0) {
            iManager.clearSessionCache();
            List<SessionGpsData> gpsData = iManager.getGpsData();
            List<HeartRateDataNew> heartRateData = iManager.getHeartRateData();
            // Speed is the only trace whose read takes the workout type and subtype.
            List<SpeedData> speedData = iManager.getSpeedData(iType, iSubType);
            List<AltitudeData> altitudeData = iManager.getAltitudeData();
            ContentProviderManager.saveSessionLists(iManager, iSessionId, gpsData, heartRateData, speedData, altitudeData, iType, iSubType);
            ContentProviderManager.scheduleClearTraceTables(iManager);
        }
    }
}
