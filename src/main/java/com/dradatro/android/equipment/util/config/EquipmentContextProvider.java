/*
 * Lists what the equipment module needs from the host app: the signed-in user's identity and
 * token, server URL, gender, units, country and language, and hooks into the app's sessions, sync
 * and dialogs. SyncConfigProvider hands out the app's implementation. isEnabled is the only
 * default method and ties the equipment screens to isUserLoggedIn.
 */
package com.dradatro.android.equipment.util.config;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.HistoryListCallback;

import java.util.List;

/**
 * What the equipment module asks of the app: the signed-in user, server, units, the app's
 * sessions and its sync.
 */
public interface EquipmentContextProvider {

    boolean isUserLoggedIn();

    String getAccessToken();

    String getUserId();

    String getUidt();

    String getHubsUrl();

    String getGender();

    boolean isUnitSystemMetric();

    String getCountryCode();

    Intent getStartIntent(Context context);

    boolean isTablet();

    void startShoeSync(Context context);

    /**
     * The loaded history is delivered to historyListCallback rather than returned, grouped by
     * sport type as HistorySessionGroup lists.
     */
    void loadHistory(Context c, long timeStampLastChanges, int[] yearsToLoad, HistoryListCallback historyListCallback);

    String getLanguage();

    String buildTrackedUrl(String baseUrl, String campaignId, String adGroup);

    void updateIdentifiers(String identifierType, List<Pair<String, String>> identifierMappingList);

    void showDistanceDialog(AppCompatActivity activity, ResultReceiver resultReceiver, Float distance);

    void flushSpeedData(Context c, UserEquipment[] shoeObjs, boolean flushAll, boolean deleteSessions);

    void clearShoeFromSessions(String shoeId, Context c);

    /**
     * The groups given here are the ones chosen from what loadHistory delivered; their sessions
     * are moved to the shoe with newShoeID.
     */
    void assignSessionsToShoe(String identifierType, List<HistorySessionGroup> selectedGroups, String newShoeID);

    /**
     * The equipment screens work for a signed-in user only.
     */
    default boolean isEnabled() {
        return isUserLoggedIn();
    }
}
