/*
 * Builds a GradientData for one session from its rows in the gradient zones table, filing each row
 * as the downward, flat or upward zone by the zone its zoneName string maps to. A row whose zone
 * is none of those three is read but not stored. A negative id, a null or empty cursor, or any
 * exception while reading gives a null result. The cursor is closed in finally on every path once
 * the query has been attempted.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;

class ReadGradientZonesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<GradientData> {
    final int sessionId;
    final ContentProviderManager manager;

    ReadGradientZonesOperation(ContentProviderManager manager, int sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        // Session id 0 is still queried; only negative ids skip the provider and give null.
        if (this.sessionId >= 0) {
            Cursor cursor = null;
            try {
                cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.GRADIENT_ZONES_URI, null, "sessionId=" + this.sessionId, null, null);
                // The early return still runs the finally block, so a non-null empty cursor is
                // closed before the operation ends.
                if (cursor == null || cursor.getCount() <= 0) {
                    setResult(null);
                    return;
                }
                GradientData gradientData = new GradientData();
                cursor.moveToFirst();
                // Starting at the first row and stepping with moveToNext until isAfterLast visits
                // each row once.
                while (!cursor.isAfterLast()) {
                    GradientZoneData gradientZoneData = new GradientZoneData();
                    gradientZoneData.setAverage(cursor.getFloat(cursor.getColumnIndexOrThrow("average")));
                    gradientZoneData.setBottomLevel(cursor.getFloat(cursor.getColumnIndexOrThrow("bottomLevel")));
                    gradientZoneData.setDistance(cursor.getFloat(cursor.getColumnIndexOrThrow("distance")));
                    gradientZoneData.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                    gradientZoneData.setMax(cursor.getFloat(cursor.getColumnIndexOrThrow("max")));
                    gradientZoneData.setMin(cursor.getFloat(cursor.getColumnIndexOrThrow("min")));
                    gradientZoneData.setTopLevel(cursor.getFloat(cursor.getColumnIndexOrThrow("topLevel")));
                    // The zone type is stored on the zone object before the switch, so it is set
                    // even for a zone that the switch does not file.
                    GradientZoneData.GradientZone zone = GradientZoneData.GradientZone.getZone(cursor.getString(cursor.getColumnIndexOrThrow("zoneName")));
                    gradientZoneData.setZoneType(zone);
                    // If two rows map to the same zone, the later row replaces the earlier one, so
                    // each of the three slots holds at most one zone.
                    switch (zone) {
                        case TYPE_DOWN:
                            gradientData.setDownwardZone(gradientZoneData);
                            break;
                        case TYPE_FLAT:
                            gradientData.setFlatZone(gradientZoneData);
                            break;
                        case TYPE_UP:
                            gradientData.setUpwardZone(gradientZoneData);
                            break;
                        default:
                            break;
                    }
                    cursor.moveToNext();
                }
                setResult(gradientData);
            } catch (Exception e) {
                Log.error("dradatro", "GradientZonesContentProvider::getGradientZone, exception", e);
                setResult(null);
            } finally {
                ContentProviderManager.closeCursor(cursor);
            }
        } else {
            setResult(null);
        }
    }
}
