/*
 * Stores a user's heart-rate zone settings with an update-then-insert upsert keyed on the user id.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.HeartRateZoneSettings;

class SaveHeartRateZoneSettingsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final ContentProviderManager manager;
    final HeartRateZoneSettings settings;
    final long userId;
    
    SaveHeartRateZoneSettingsOperation(final ContentProviderManager manager, final HeartRateZoneSettings settings, final long userId) {
        manager.super();
        this.manager = manager;
        this.settings = settings;
        this.userId = userId;
    }
    
    @Override
    public final void execute() {
        // The converted values carry no userId column, so the update leaves that column as it is.
        final ContentValues values = ContentValuesAndCursorHelper.createHeartRateZoneSettingsValues(this.settings);
        if (this.manager.context.getContentResolver().update(DradatroContentProvider.hrZoneSettingsUri, values, "userId=" + this.userId, null) <= 0) {
            // userId is added only on the insert path, where an update count of 0 shows no row
            // exists, so the new row is linked to this user.
            values.put("userId", this.userId);
            this.manager.context.getContentResolver().insert(DradatroContentProvider.hrZoneSettingsUri, values);
        }
    }
}
