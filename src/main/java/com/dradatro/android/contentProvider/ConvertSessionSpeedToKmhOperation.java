/*
 * Rewrites one session's stored GPS trace so its speeds are in km/h. It loads the session's points
 * through the manager, multiplies every speed by 3.6, re-encodes the whole list with
 * DradatroUtils.encodeGpsTrace and writes the trace back to the session row. The same update
 * stores the first point's coordinates, the point count, trace version 1 and the km/h flag.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;

class ConvertSessionSpeedToKmhOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long sessionId;
    final boolean speedInKmh;

    ConvertSessionSpeedToKmhOperation(ContentProviderManager manager, long sessionId, boolean speedInKmh) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.speedInKmh = speedInKmh;
    }

    @Override
    public final void execute() {
        // Runs only for a non-negative session id and when the caller reports the trace is not yet
        // in km/h; without this check a converted trace would be scaled again, for example 10 m/s
        // to 36 and then to 129.6.
        if (this.sessionId >= 0 && !this.speedInKmh) {
            List<SessionGpsData> gpsDataList = this.manager.getSessionGpsDataBySession(this.sessionId);
            // A null or empty list leaves the row untouched, which also keeps get(0) below from
            // running on an empty list.
            boolean updateGpsTrace_gotGpsData = (gpsDataList == null || gpsDataList.isEmpty()) ? false : true;
            if (updateGpsTrace_gotGpsData) {
                // convert stored speeds from m/s to km/h
                for (SessionGpsData gpsData : gpsDataList) {
                    // Example: 5 m/s times 3.6 gives 18 km/h; the point objects are changed in
                    // place.
                    gpsData.setSpeed(gpsData.getSpeed() * 3.6f);
                }
                // Encoding has to follow the loop so that the stored trace carries the converted
                // speeds.
                byte[] gpsTrace = DradatroUtils.encodeGpsTrace(gpsDataList);
                ContentValues values = new ContentValues();
                values.put("gpsTrace", gpsTrace);
                SessionGpsData sessionGpsData = gpsDataList.get(0);
                values.put("firstLongitude", Float.valueOf(sessionGpsData.getLongitude()));
                values.put("firstLatitude", Float.valueOf(sessionGpsData.getLatitude()));
                values.put("gpsTraceCount", Integer.valueOf(gpsDataList.size()));
                values.put("gpsTraceVersion", Integer.valueOf(1));
                values.put("isGpsTraceSpeedInKmh", Integer.valueOf(1));
                // The update is called directly on the ContentResolver and targets the one row
                // whose _ID equals the session id.
                this.manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, "_ID=" + this.sessionId, null);
            }
        }
    }
}
