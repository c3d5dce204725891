/*
 * Adapts HistoryDataSource to EquipmentPreferences. Each call looks up the configuration for the
 * stored context and hands it the date, sport types and callback, so results reach the callback
 * however that configuration delivers them.
 */
package com.dradatro.android.equipment.addequipment.data;

import android.content.Context;

import com.dradatro.android.equipment.addequipment.AddEquipmentContract;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;

public class HistoryLoader implements AddEquipmentContract.HistoryDataSource {
    Context context;

    public HistoryLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadHistory(long inUseSince, int[] sportTypes, HistoryListCallback callback) {
        EquipmentPreferences config = UserSessionProvider.getConfiguration(context);
        config.loadHistory(context, inUseSince, sportTypes, callback);
    }
}
