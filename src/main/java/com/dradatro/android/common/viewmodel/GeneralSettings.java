package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * Settings every app flavour has: the unit system (1 metric, 2 imperial), the count of app invites
 * sent and of friends invited, the version last run, the web service token, and the app rating and
 * music player choices.
 */
public class GeneralSettings {

    public static final String KEY_UNIT_SYSTEM = "UnitSystem";
    public static final String KEY_APP_INVITES_COMPLETED = "AppInvitesCompleted";
    public static final String KEY_APP_INVITES_USERS = "AppInvitesUsers";
    public static final String KEY_VERSION_CODE = "VersionCode";
    public static final String KEY_IS_UPDATE = "IsUpdate";
    public static final String KEY_WEBSERVICE_ACCESS_TOKEN = "WebserviceAccessToken";
    public static final String KEY_USE_DRADATRO_MUSIC = "UseDradatroMusic";
    public static final String KEY_APP_RATING_ENABLED = "AppRatingEnabled";
    public static final String KEY_APP_RATING_LAST_DISPLAY_TIME = "AppRatingLastDisplayTime";

    public static final int UNIT_SYSTEM_METRIC = 1;
    public static final int UNIT_SYSTEM_IMPERIAL = 2;

    /** Kept as a string, as the user settings keep the same key. */
    public SettingObservable<Integer> unitSystem = new SettingObservable<Integer>(Integer.class, KEY_UNIT_SYSTEM, UNIT_SYSTEM_METRIC, SettingObservable.mapperInt);
    public SettingObservable<Integer> appInvitesCompleted = new SettingObservable<Integer>(Integer.class, KEY_APP_INVITES_COMPLETED, 0);
    public SettingObservable<Integer> appInvitesUsers = new SettingObservable<Integer>(Integer.class, KEY_APP_INVITES_USERS, 0);
    /** The version code the app last ran with; -1 before the first start. */
    public SettingObservable<Integer> versionCode = new SettingObservable<Integer>(Integer.class, KEY_VERSION_CODE, -1);
    /** Whether this start is the first one after an update. */
    public SettingObservable<Boolean> isUpdate = new SettingObservable<Boolean>(Boolean.class, KEY_IS_UPDATE, false);
    public SettingObservable<String> webserviceAccessToken = new SettingObservable<String>(String.class, KEY_WEBSERVICE_ACCESS_TOKEN, "");
    public SettingObservable<Boolean> useDradatroMusic = new SettingObservable<Boolean>(Boolean.class, KEY_USE_DRADATRO_MUSIC, false);
    public SettingObservable<Boolean> appRatingEnabled = new SettingObservable<Boolean>(Boolean.class, KEY_APP_RATING_ENABLED, true);
    public SettingObservable<Long> appRatingLastDisplayTime = new SettingObservable<Long>(Long.class, KEY_APP_RATING_LAST_DISPLAY_TIME, 0L);

    public boolean isMetric() {
        Integer system = unitSystem.get();
        return system == null || system.intValue() != UNIT_SYSTEM_IMPERIAL;
    }
}
