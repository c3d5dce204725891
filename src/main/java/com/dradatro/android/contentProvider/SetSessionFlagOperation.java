/*
 * Rewrites a session's stored GPS trace with its speeds scaled by 3.6 when the caller says the
 * trace is not yet in km/h. It loads the points through the manager, scales each speed, re-encodes
 * the trace, and updates the session row with the trace, the first and last coordinates, the point
 * count, version 1 and a km/h flag. A negative id, an already-converted trace or a session with no
 * GPS points leaves the row untouched.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.util.SessionUtils;

import java.util.List;

class SetSessionFlagOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    SetSessionFlagOperation(ContentProviderDataManager manager, long sessionId, boolean speedAlreadyKmh)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.speedAlreadyKmh = speedAlreadyKmh;
    }

    @Override
    public void execute()
    {
        if (sessionId < 0L)
            return;
        // When speedAlreadyKmh is true nothing runs, so an already-converted trace is never scaled
        // a second time.
        if (!speedAlreadyKmh)
        {
            List<SessionGpsData> list = manager.loadGpsData(sessionId);
            boolean hasGpsData;
            // A null or empty list skips the update, so list.get(0) below always has an element.
            if (list != null && !list.isEmpty())
                hasGpsData = true;
            else
                hasGpsData = false;
            if (hasGpsData)
            {
                // convert the stored speed from m/s to km/h
                for (SessionGpsData gpsData : list)
                    gpsData.setSpeed(gpsData.getSpeed() * 3.6F);

                // Encoding happens after every speed has been scaled, so the stored trace holds
                // only converted values; e.g. 5.0 becomes 18.0.
                byte[] gpsTrace = SessionUtils.encodeGpsTrace(list);
                ContentValues contentValues = new ContentValues();
                contentValues.put("gpsTrace", gpsTrace);
                // The first point supplies the start coordinates and lastElement supplies the end.
                // With a single point, both pairs are the same.
                SessionGpsData gpsData = list.get(0);
                contentValues.put("firstLongitude", Float.valueOf(gpsData.getLongitude()));
                contentValues.put("firstLatitude", Float.valueOf(gpsData.getLatitude()));
                gpsData = SessionUtils.lastElement(list);
                contentValues.put("lastLongitude", Float.valueOf(gpsData.getLongitude()));
                contentValues.put("lastLatitude", Float.valueOf(gpsData.getLatitude()));
                contentValues.put("gpsTraceCount", Integer.valueOf(list.size()));
                contentValues.put("gpsTraceVersion", Integer.valueOf(1));
                // Setting isGpsTraceSpeedInKmh to 1 records the conversion in the row itself.
                contentValues.put("isGpsTraceSpeedInKmh", Integer.valueOf(1));
                // The selection is "_ID=<sessionId>"; e.g. 4 gives "_ID=4".
                manager.context.getContentResolver().update(DradatroContentProvider.SESSIONS_URI, contentValues, (new StringBuilder()).append("_ID").append("=").append(sessionId).toString(), null);
                return;
            }
        }
    }

    final ContentProviderDataManager manager;
    final long sessionId;
    final boolean speedAlreadyKmh;
}
