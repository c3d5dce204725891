/*
 * Stores sync timestamps as longs in the app's default SharedPreferences, behind a lazily created
 * single instance. Each getter returns 0 for a key that was never written. Setters use apply,
 * which updates the in-memory value at once and writes to disk in the background.
 */
package com.dradatro.android.friends.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FriendsPreferences {
    private final String createdAtKey = "friendsCreatedAt";
    private final String updatedAtKey = "friendsUpdatedAt";
    private final String nextFullSyncKey = "friendsNextFullSync";

    private Context context;
    private static FriendsPreferences instance;
    private SharedPreferences preferences;

    private FriendsPreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The context from the first call is the one kept; later calls return the same instance
     * whatever their argument.
     */
    public static FriendsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new FriendsPreferences(context);
        }
        return instance;
    }

    public void setUpdatedAt(long time) {
        preferences.edit().putLong(updatedAtKey, time).apply();
    }

    public long getUpdatedAt() {
        return preferences.getLong(updatedAtKey, 0);
    }

    public void setNextFullSync(long time) {
        preferences.edit()
                .putLong(nextFullSyncKey, time)
                .apply();
    }

    public long getNextFullSync() {
        return preferences.getLong(nextFullSyncKey, 0);
    }
}
