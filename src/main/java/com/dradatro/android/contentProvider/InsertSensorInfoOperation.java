/*
 * Records which sensor was used for a session and then flags the session row as having a sensor
 * usage statistic, as two writes between manager.begin and manager.commit. The sensor row goes to
 * the sensor usage statistic URI, and the session row is updated by its _ID. Any exception is
 * logged, and then rollback is called.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.common.util.logging.LegacyLogger;

class InsertSensorInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final int batteryLevel;
    final Sensor.SourceCategory category;
    final String connectionType;
    final String firmwareVersion;
    final ContentProviderDataManager manager;
    final String name;
    final int sessionId;
    final String vendor;

    InsertSensorInfoOperation(ContentProviderDataManager manager, int sessionId, Sensor.SourceCategory category, String vendor, String name, String connectionType, String firmwareVersion, int batteryLevel)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.category = category;
        this.vendor = vendor;
        this.name = name;
        this.connectionType = connectionType;
        this.firmwareVersion = firmwareVersion;
        this.batteryLevel = batteryLevel;
    }

    @Override
    public void execute()
    {
        try
        {
            manager.begin();
            ContentValues contentValues = new ContentValues();
            // category.name() throws if category is null, which lands in the catch and leads to
            // rollback.
            contentValues.put("internalSessionId", Integer.valueOf(sessionId));
            contentValues.put("sourceCategory", category.name());
            // vendor, name and firmwareVersion are put only when non-null, so an absent value
            // leaves its column out of the row, while connectionType is always put.
            if (vendor != null)
            {
                contentValues.put("vendor", vendor);
            }
            if (name != null)
            {
                contentValues.put("name", name);
            }
            contentValues.put("connectionType", connectionType);
            if (firmwareVersion != null)
            {
                contentValues.put("firmwareVersion", firmwareVersion);
            }
            // Only a positive battery level is stored, so 0 or a negative value leaves the column
            // out.
            if (batteryLevel > 0)
            {
                contentValues.put("batteryLevel", Integer.valueOf(batteryLevel));
            }
            manager.context.getContentResolver().insert(com.dradatro.android.contentProvider.DradatroContentProvider.sensorUsageStatisticUri, contentValues);
            // A fresh ContentValues keeps the sensor columns out of the session update.
            contentValues = new ContentValues();
            contentValues.put("isSensorUsageStatisticAvailable", Integer.valueOf(1));
            // The selection is the id concatenated into text, so sessionId 42 gives "_ID=42".
            manager.context.getContentResolver().update(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, contentValues, (new StringBuilder()).append("_ID=").append(sessionId).toString(), null);
            manager.commit();
            // Returning here skips the rollback below, which is reached only after the catch.
            return;
        }
        catch (Exception exception)
        {
            LegacyLogger.log("dradatro", null, exception);
        }
        manager.rollback();
    }
}
