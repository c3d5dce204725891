/*
 * Rebuilds a session's gradient statistics from its rows under the session gradient URI, one row
 * per zone. Each row becomes a GradientZoneData, and its zone type, parsed from zoneName, decides
 * whether it fills the downward, flat or upward slot of a single GradientData. The result is null
 * for a negative id, for a null or empty cursor, or for any exception while reading.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.common.util.logging.LegacyLogger;

class LoadGradientDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<GradientData>
{
    final ContentProviderDataManager manager;
    final int sessionId;

    LoadGradientDataOperation(ContentProviderDataManager manager, int sessionId)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        // A negative id skips the query entirely.
        if (sessionId < 0)
        {
            setResult(null);
            return;
        }
        Cursor cursor = null;
        try
        {
            cursor = manager.context.getContentResolver().query(com.dradatro.android.contentProvider.DradatroContentProvider.sessionGradientUri, null, (new StringBuilder()).append("sessionId=").append(sessionId).toString(), null, null);
            // A non-empty cursor still yields a GradientData when no row maps to a known zone. In
            // that case none of the three zone setters is called.
            if (cursor != null && cursor.getCount() > 0)
            {
                GradientData gradientData = new GradientData();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    GradientZoneData zoneData = new GradientZoneData();
                    // getColumnIndexOrThrow throws for a missing column, which is caught below and
                    // turns the whole result into null.
                    zoneData.setAverage(cursor.getFloat(cursor.getColumnIndexOrThrow("average")));
                    zoneData.setBottomLevel(cursor.getFloat(cursor.getColumnIndexOrThrow("bottomLevel")));
                    zoneData.setDistance(cursor.getFloat(cursor.getColumnIndexOrThrow("distance")));
                    zoneData.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                    zoneData.setMax(cursor.getFloat(cursor.getColumnIndexOrThrow("max")));
                    zoneData.setMin(cursor.getFloat(cursor.getColumnIndexOrThrow("min")));
                    zoneData.setTopLevel(cursor.getFloat(cursor.getColumnIndexOrThrow("topLevel")));
                    com.dradatro.android.data.GradientZoneData.GradientZone zoneType = com.dradatro.android.data.GradientZoneData.GradientZone.getZone(cursor.getString(cursor.getColumnIndexOrThrow("zoneName")));
                    zoneData.setZoneType(zoneType);
                    // Switching on a null zone type throws, which also ends in a null result. If
                    // two rows share a zone, the later row replaces the earlier one: rows DOWN,
                    // UP, UP leave the second UP row in the upward slot.
                    switch (zoneType)
                    {
                    case TYPE_DOWN:
                        gradientData.setDownwardZone(zoneData);
                        break;

                    case TYPE_FLAT:
                        gradientData.setFlatZone(zoneData);
                        break;

                    case TYPE_UP:
                        gradientData.setUpwardZone(zoneData);
                        break;

                    // Any other zone value is set on its GradientZoneData, but that object is not
                    // attached to the result.
                    default:
                        break;
                    }
                }

                setResult(gradientData);
            } else
            {
                setResult(null);
            }
        }
        catch (Exception exception)
        {
            // Errors are logged and reach the caller only as a null result.
            LegacyLogger.error("dradatro", "GradientZonesContentProvider::getGradientZone, exception", exception);
            setResult(null);
        }
        finally
        {
            ContentProviderDataManager.closeCursor(cursor);
        }
    }
}
