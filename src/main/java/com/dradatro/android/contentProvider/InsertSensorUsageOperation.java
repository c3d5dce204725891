/*
 * Records sensor use for a session inside one manager transaction. It first inserts a sensor-usage
 * row built from the constructor arguments, then marks the session row as having sensor-usage
 * statistics. Any exception is logged and the transaction is rolled back. Because commit comes
 * last, the flag is never committed unless the usage insert has returned first.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.sensor.Sensor;

class InsertSensorUsageOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	InsertSensorUsageOperation(final ContentProviderManager manager, final int internalSessionId, final Sensor.SourceCategory sourceCategory, final String vendor, final String deviceName, final String connectionType, final String firmwareVersion)
	{
		manager.super();
		this.manager = manager;
		this.internalSessionId = internalSessionId;
		this.sourceCategory = sourceCategory;
		this.vendor = vendor;
		this.deviceName = deviceName;
		this.connectionType = connectionType;
		this.firmwareVersion = firmwareVersion;
	}

	@Override
	public final void execute()
	{
		ContentProviderManager.beginTransaction(manager);
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("internalSessionId", internalSessionId);
			contentValues.put("sourceCategory", sourceCategory.name());
			// Vendor, device name and firmware version are optional; a null value leaves that
			// column out of the row instead of writing it.
			if (vendor != null) {
				contentValues.put("vendor", vendor);
			}
			if (deviceName != null) {
				contentValues.put("name", deviceName);
			}
			// connectionType is written unconditionally, so a null here is stored as an explicit
			// null.
			contentValues.put("connectionType", connectionType);
			if (firmwareVersion != null) {
				contentValues.put("firmwareVersion", firmwareVersion);
			}

			manager.context.getContentResolver().insert(DradatroContentProvider.CONTENT_URI_SENSOR_USAGE, contentValues);

			ContentValues statValues = new ContentValues();
			statValues.put("isSensorUsageStatisticAvailable", 1);
			// The selection is built by concatenation, so id 12 gives "_ID=12" and targets just
			// that session row.
			manager.context.getContentResolver().update(DradatroContentProvider.CONTENT_URI_SESSION, statValues, "_ID=" + internalSessionId, null);
			ContentProviderManager.commitTransaction(manager);
		} catch (Exception e) {
			Log.exception("dradatro", (String)null, e);
			ContentProviderManager.rollbackTransaction(manager);
		}
	}

	final Sensor.SourceCategory sourceCategory;
	final int internalSessionId;
	final String vendor;
	final String deviceName;
	final String connectionType;
	final String firmwareVersion;
	final ContentProviderManager manager;
}
