/*
 * Supplies UserHelper with the routes list update time from general settings, and resets a
 * migration setting before handing logout to the parent.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserHelper;

public class UserSettingsProvider extends UserHelper {
    @Override
    public Long getRoutesUpdatedAt() {
        return SettingsManager.getGeneralSettings().routesListUpdatedAt.get();
    }

    @Override
    public boolean logout3(Context context) {
        SettingsManager.getGeneralSettings().resetAdidasMigration();
        return super.logout3(context);
    }
}
