/*
 * Keeps a list of positive integer zone borders for the current user on top of BaseIntSettings,
 * with defaults of 60, 80 and 95. Values are read back from and handed to
 * ContentProviderDataManager as a PositiveIntList. On load they are passed to the current
 * session's cadence zone statistics.
 */
package com.dradatro.android.heartratezones;

import android.content.Context;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.settings.PositiveIntList;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;
import java.util.List;

public class PercentageHeartRateZones extends BaseIntSettings {

    public PercentageHeartRateZones(Context context) {
        super(context, 4);
    }

    @Override
    public void loadValues(Context context) {
        ContentProviderDataManager db = ContentProviderDataManager.getInstance(context);
        // Wraps the current values in a PositiveIntList for the current user id, then passes this
        // object to the cadence zone statistics.
        db.saveSettings(new PositiveIntList(getValues()), UserSettings2.getInstance().userId.get());
        CurrentSessionModel.getInstance().getCadenceZoneStatistics().updateZones(this);
    }

    @Override
    public boolean hasSavedValues(Context context) {
        final ContentProviderDataManager db = ContentProviderDataManager.getInstance(context);
        PositiveIntList pil = db.getSettings(UserSettings2.getInstance().userId.get());
        if (pil != null) {
            // Takes the stored positiveValues list as the new values directly.
            values = pil.positiveValues;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected List<Integer> createDefaults() {
        // Capacity four, but only three borders are added.
        List<Integer> newValues = new ArrayList<>(4);
        newValues.add(60);
        newValues.add(80);
        newValues.add(95);
        return newValues;
    }
}
