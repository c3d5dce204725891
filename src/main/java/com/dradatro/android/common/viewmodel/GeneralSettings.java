package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * Settings every app flavour has: the unit system (1 metric, 2 imperial) and the count of app
 * invites sent and of friends invited.
 */
public class GeneralSettings {

    public static final String KEY_UNIT_SYSTEM = "UnitSystem";
    public static final String KEY_APP_INVITES_COMPLETED = "AppInvitesCompleted";
    public static final String KEY_APP_INVITES_USERS = "AppInvitesUsers";

    public static final int UNIT_SYSTEM_METRIC = 1;
    public static final int UNIT_SYSTEM_IMPERIAL = 2;

    public SettingObservable<Integer> unitSystem = new SettingObservable<Integer>(Integer.class, KEY_UNIT_SYSTEM, UNIT_SYSTEM_METRIC);
    public SettingObservable<Integer> appInvitesCompleted = new SettingObservable<Integer>(Integer.class, KEY_APP_INVITES_COMPLETED, 0);
    public SettingObservable<Integer> appInvitesUsers = new SettingObservable<Integer>(Integer.class, KEY_APP_INVITES_USERS, 0);

    public boolean isMetric() {
        Integer system = unitSystem.get();
        return system == null || system.intValue() != UNIT_SYSTEM_IMPERIAL;
    }
}
