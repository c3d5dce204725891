/*
 * Converts the stored GPS speeds of one session from m/s to km/h and writes the re-serialized
 * trace back to the session row. It loads the points with the manager's getGpsDataForSession and
 * multiplies each speed by 3.6. It then updates gpsTrace, the first coordinates, the count, the
 * version and the isGpsTraceSpeedInKmh flag in a single update call. A session already marked as
 * km/h is skipped, so the factor is never applied twice through this path.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;

class ConvertGpsSpeedToKmhOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

	final ContentProviderManager manager;
    final long sessionId;
    final boolean alreadyInKmh;
    
    ConvertGpsSpeedToKmhOperation(final ContentProviderManager manager, final long sessionId, final boolean alreadyInKmh) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.alreadyInKmh = alreadyInKmh;
    }
    
	@Override
    public final void execute() {
		// A negative id or a true alreadyInKmh returns without touching the database. An id of 0
		// still proceeds.
		if (this.sessionId < 0 || this.alreadyInKmh) {
			return;
		}
    	List<SessionGpsData> list = this.manager.getSessionGpsDataBySession(this.sessionId);
		// A null or empty list writes nothing, so the session keeps its old trace and its flag
		// stays unset.
		boolean hasData = list != null && !list.isEmpty();
        if (hasData) {
            // convert the stored speeds from m/s to km/h
            for (final SessionGpsData sessionGpsData : list) {
                // For example, 5 m/s becomes 18 km/h.
                sessionGpsData.setSpeed(sessionGpsData.getSpeed() * 3.6f);
            }
            final byte[] gpsTrace = DradatroUtils.encodeGpsTrace(list);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("gpsTrace", gpsTrace);
            // The first point of the list supplies firstLongitude and firstLatitude, the same
            // columns the session detail load reads back.
            final SessionGpsData firstData = list.get(0);
            contentValues.put("firstLongitude", firstData.getLongitude());
            contentValues.put("firstLatitude", firstData.getLatitude());
            contentValues.put("gpsTraceCount", list.size());
            contentValues.put("gpsTraceVersion", 1);
            // The flag is written in the same update as the converted trace, so the two always
            // change together.
            contentValues.put("isGpsTraceSpeedInKmh", 1);
            this.manager.context.getContentResolver().update(DradatroContentProvider.sessionUri, contentValues, "_ID=" + this.sessionId, null);
        }
    }
}
