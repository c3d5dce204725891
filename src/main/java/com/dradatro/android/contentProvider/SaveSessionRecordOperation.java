/*
 * Stores formula heart rate zone settings for a user as an upsert. It first updates the row that
 * matches the user id and inserts a new row only when the update changed nothing.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;

class SaveSessionRecordOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    SaveSessionRecordOperation(ContentProviderDataManager manager, FormulaHeartRateZones zones, long userId)
    {
        manager.super();
        this.manager = manager;
        this.zones = zones;
        this.userId = userId;
    }

    @Override
    public void execute()
    {
        // The values come from createFormulaHeartRateValues and do not yet include a userId.
        ContentValues contentValues = ContentValuesAndCursorHelper.createFormulaHeartRateValues(zones);
        // insert a new row when no settings exist yet for this user
        if (manager.context.getContentResolver().update(DradatroContentProvider.HEART_RATE_ZONE_SETTINGS_URI, contentValues, (new StringBuilder()).append("userId").append("=").append(userId).toString(), null) < 1)
        {
            // userId is added only for the insert, because the update already selects on it; e.g.
            // user 42 with no row ends up with one new row whose userId is 42.
            contentValues.put("userId", Long.valueOf(userId));
            manager.context.getContentResolver().insert(DradatroContentProvider.HEART_RATE_ZONE_SETTINGS_URI, contentValues);
        }
    }

    final ContentProviderDataManager manager;
    final FormulaHeartRateZones zones;
    final long userId;
}
