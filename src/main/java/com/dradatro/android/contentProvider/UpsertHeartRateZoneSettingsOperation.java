/*
 * Stores a user's heart-rate zone settings by updating that user's existing row. A new row is
 * inserted only when the update changed none.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneSettings;

class UpsertHeartRateZoneSettingsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final HeartRateZoneSettings settings;
    final long userId;

    UpsertHeartRateZoneSettingsOperation(ContentProviderManager manager, HeartRateZoneSettings heartRateZoneSettings, long userId) {
        manager.super();
        this.manager = manager;
        this.userId = userId;
        this.settings = heartRateZoneSettings;
    }

    @Override
    public final void execute() {
        // The same values object serves both the update and, if needed, the insert.
        ContentValues values = ContentValuesAndCursorHelper.createHeartRateZoneSettingsValues(this.settings);
        // insert a new row when no settings exist yet for this user
        if (this.manager.context.getContentResolver().update(DradatroContentProvider.HEART_RATE_ZONE_SETTINGS_URI, values, "userId=" + this.userId, null) <= 0) {
            // The insert needs userId so that later "userId=" selections, such as the one
            // LoadHeartRateZoneSettingsOperation runs, find the new row.
            values.put("userId", Long.valueOf(this.userId));
            this.manager.context.getContentResolver().insert(DradatroContentProvider.HEART_RATE_ZONE_SETTINGS_URI, values);
        }
    }
}
