/*
 * Stores the traces of a finished session. For a non-negative session id it first calls
 * deleteAllSessions. It then collects GPS, heart rate, speed, altitude and bike data from the
 * manager and saves them together under that id. Clearing the session cache comes last. A negative
 * id skips every step. The calls run in a fixed order on the one manager instance.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

class StoreSessionTracesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final long myLastSessionId;
    final WorkoutType.Type type;
    final WorkoutType.SubType subType;
    final boolean withSpeed;

    StoreSessionTracesOperation(ContentProviderManager contentProviderManager, long myLastSessionId, WorkoutType.Type type, WorkoutType.SubType subType, boolean withSpeed) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.myLastSessionId = myLastSessionId;
        this.type = type;
        this.subType = subType;
        this.withSpeed = withSpeed;
    }

    @Override
    public final void execute() {
        // A negative id leaves everything untouched, including the session cache.
        if (this.myLastSessionId >= 0) {
            // Runs before any trace is read, so the collection and saving below happen after the
            // deletion.
            this.manager.deleteAllSessions();
            List<SessionGpsData> sessionGpsData = this.manager.getGpsData();
            List<HeartRateDataNew> heartRateData = this.manager.getHeartRateData();
            // Speed data is the only trace fetched per workout type and subtype. The same type and
            // subtype are also passed to saveSessionTraces.
            List<SpeedData> speedData = this.manager.getSpeedData(this.type, this.subType);
            List<AltitudeData> altitudeData = this.manager.getAltitudeData();
            List<BikeDataNew> bikeData = this.manager.getBikeData();
            this.manager.saveSessionTraces(this.myLastSessionId, sessionGpsData, heartRateData, speedData, altitudeData, this.type, this.subType, bikeData);
            // Runs only after saveSessionTraces has returned.
            this.manager.clearSessionCache();
        }
    }
}
