package com.dradatro.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.config.FlavorProvider;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;

/**
 * What the watch app knows of the session on the phone: the latest values the phone sent, the
 * chosen sport type (kept across starts) and whether the session notification is wanted.
 */
public final class WatchState {

    private static final String KEY_SPORT_TYPE = "watch_sport_type";

    private static final WatchState INSTANCE = new WatchState();

    private volatile CommunicationBeanPhoneData lastPhoneData;
    private volatile boolean notificationEnabled;
    private volatile int sportType = -1;
    private Context appContext;

    private WatchState() {
    }

    public static WatchState getInstance() {
        return INSTANCE;
    }

    public CommunicationBeanPhoneData getLastPhoneData() {
        return lastPhoneData;
    }

    public void setLastPhoneData(CommunicationBeanPhoneData data) {
        this.lastPhoneData = data;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    /**
     * The chosen sport type; the stored one after a restart, before any choice the flavour's first
     * sport type (the one the phone app starts with).
     */
    public synchronized int getSportType(Context context) {
        appContext = context.getApplicationContext();
        if (sportType < 0) {
            sportType = prefs(appContext).getInt(KEY_SPORT_TYPE, FlavorProvider.get(appContext).getSportTypes()[0]);
        }
        return sportType;
    }

    public synchronized void setSportType(int sportType) {
        this.sportType = sportType;
        if (appContext != null) {
            prefs(appContext).edit().putInt(KEY_SPORT_TYPE, sportType).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
