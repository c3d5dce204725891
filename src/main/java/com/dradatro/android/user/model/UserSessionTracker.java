package com.dradatro.android.user.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.device.SportDeviceContract;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * In-memory cache of the sport devices of the logged-in user, refreshed on content and user id changes.
 */
public class UserSessionTracker {

    // set by constructor - Application Context
    private Context appContext;

    // cached sport device rows
    private final List<SportDeviceContract.SportDeviceRow> cachedUsers = Collections.synchronizedList(new LinkedList<SportDeviceContract.SportDeviceRow>());

    /**
     * Volatile for double-checked locking in getInstance; reset() sets it back to null.
     */
    private static volatile UserSessionTracker instance;
    private final ContentObserver contentObserver;

    public static UserSessionTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSessionTracker.class) {
                // double check in case if instance was created while we were blocked and waiting for lock
                if (instance == null) {
                    instance = new UserSessionTracker(context);
                }
            }
        }

        return instance;
    }

    private UserSessionTracker(Context context) {
        this.appContext = context.getApplicationContext();

        // Filled before the observer and listener are registered, so changes made in between are
        // only picked up on the next notification.
        refreshUsers();

        // Callbacks run on the main looper; refreshUsers is synchronized against cache reads such
        // as hasPendingSync.
        this.contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                refreshUsers();
            }
        };

        // Without an initialized UserFacade, the cache is filled once and never refreshed by
        // content or preference changes.
        if (!UserFacade.isInitialized(UserFacade.class)) {
            return;
        }

        appContext.getContentResolver().registerContentObserver(UserFacade.CONTENT_URI_SPORT_DEVICE, true, contentObserver);
        PreferenceManager.getDefaultSharedPreferences(appContext).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Only the "userId" key triggers a reload; other preference changes are ignored.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        /**
         * Refreshes the cache when the user id preference changes.
         *
         * @param sharedPreferences The {@link android.content.SharedPreferences} that received
         * the change.
         * @param s                 The key of the changed preference.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            else switch (s) {
                case "userId":
                    refreshUsers();
                    break;
            }
        }
    };

    /**
     * Existing row objects are updated in place instead of replaced, so references held elsewhere
     * stay current.
     */
    private synchronized void refreshUsers() {
        long logInUserId = UserSettings2.getInstance().userId.get();
        List<SportDeviceContract.SportDeviceRow> dbUsers = SportDeviceRepository.getInstance(appContext).getSportDevices(logInUserId);

        List<String> userIds = new LinkedList<>();

        // rows without a udid cannot be matched, so they are taken from the database again each time
        Iterator<SportDeviceContract.SportDeviceRow> emptyIter = cachedUsers.iterator();
        while (emptyIter.hasNext()) {
            if (TextUtils.isEmpty(emptyIter.next().udid)) {
                emptyIter.remove();
            }
        }

        for (SportDeviceContract.SportDeviceRow userRow : dbUsers) {
            SportDeviceContract.SportDeviceRow foundInMemUser = findUserById(cachedUsers, userRow.udid);

            if (foundInMemUser == null) {
                // adding the row to the cache
                cachedUsers.add(userRow);
                userIds.add(userRow.udid);
            }
            else {
                copyUserFields(foundInMemUser, userRow);
                userIds.add(foundInMemUser.udid);
            }
        }

        // remove cached rows which are no longer in the database
        Iterator<SportDeviceContract.SportDeviceRow> iter = cachedUsers.iterator();
        while(iter.hasNext()) {
            SportDeviceContract.SportDeviceRow cachedRow = iter.next();
            if (!userIds.contains(cachedRow.udid)) {
                iter.remove();
            }
        }
    }

    private void copyUserFields(SportDeviceContract.SportDeviceRow targetUser, SportDeviceContract.SportDeviceRow sourceUser) {
        targetUser.rowId = sourceUser.rowId;
        targetUser.setUserId(sourceUser.getUserId());
        targetUser.udid = sourceUser.udid;
        targetUser.name = sourceUser.name;
        targetUser.family = sourceUser.family;
        targetUser.type = sourceUser.type;
        targetUser.vendor = sourceUser.vendor;
        targetUser.updatedAt = sourceUser.updatedAt;
        targetUser.firmwareVersion = sourceUser.firmwareVersion;
        targetUser.softwareVersion = sourceUser.softwareVersion;
        targetUser.hardwareVersion = sourceUser.hardwareVersion;
        targetUser.updateMd5 = sourceUser.updateMd5;
        targetUser.updateUrl = sourceUser.updateUrl;
        targetUser.updateFirmwareVersion = sourceUser.updateFirmwareVersion;
        targetUser.setUpdateMandatory(sourceUser.isUpdateMandatory());
        targetUser.setToken(sourceUser.getToken());
        targetUser.setDeletedAt(sourceUser.getDeletedAt());
        targetUser.setActive(sourceUser.isActive());
        targetUser.setMaster(sourceUser.isMaster());
        targetUser.setOnline(sourceUser.isOnline());
    }

    /**
     * Unregisters the observer, clears the cache and drops the instance.
     */
    public static void reset() {
        // Both the content observer and the preference listener are removed.
        if (instance == null) {
            return;
        }

        // control destruction by instance
        instance.clearUsers();
        instance = null;
    }

    /**
     * Removes the content observer and all cached rows.
     */
    private synchronized void clearUsers() {
        if (contentObserver != null) {
            // Reads instance rather than this; reset calls this while instance still refers to
            // this object.
            appContext.getContentResolver().unregisterContentObserver(instance.contentObserver);
        }
        PreferenceManager.getDefaultSharedPreferences(appContext).unregisterOnSharedPreferenceChangeListener(preferenceListener);

        cachedUsers.clear();
    }

    private SportDeviceContract.SportDeviceRow findUserById(List<SportDeviceContract.SportDeviceRow> users, final String uuid) {
        // Null or empty udids never match, so such rows are replaced on each refresh.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        for (SportDeviceContract.SportDeviceRow u : users) {
            if (uuid.equals(u.udid)) {
                return u;
            }
        }

        return null;
    }

    /**
     * Checks for pending sync for all users
     *
     * @param type scale/wearable
     * @return true if user has at least one sportDevice with pending sync, false otherwise
     */
    public synchronized boolean hasPendingSync(DeviceSpecs.DeviceType type) {
        if (type == null) {
            return false;
        }

        List<SportDeviceContract.SportDeviceRow> scalesToSync = new LinkedList<>();

        for (SportDeviceContract.SportDeviceRow userRow : cachedUsers) {
            // Rows with a positive deletedAt are treated as deleted and skipped.
            if (userRow.getDeletedAt() > 0) {
                continue;
            }
            DeviceSpecs.DeviceType userRowType = userRow.type;
            if (userRowType != type) {
                continue;
            }
            scalesToSync.add(userRow);
        }

        return !scalesToSync.isEmpty();
    }
}
