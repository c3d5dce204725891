package com.dradatro.android.equipment.util.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
import com.dradatro.android.equipment.overview.OverviewContract2;
import com.dradatro.android.equipment.util.session.UserSession;

import java.util.List;

/**
 * Preferences provided by the host application
 */
public interface EquipmentPreferences extends UserSession {

    void init(Context c);

    boolean isEnabled();

    boolean isLoggedIn();

    boolean isPremium();

    String getBaseUrl();

    String getAuthHost();

    String getDeviceId();

    String getLocale();

    String getAppName();

    String getToken();

    String getCookie();

    Intent createIntent(Context context);

    /**
     * maxSyncCountThreshold is a boxed Float, so callers may pass null.
     */
    void startSync(AppCompatActivity activity, ResultReceiver resultReceiver, Float maxSyncCountThreshold);


    void storeHistory(String historyId, List<HistorySessionGroup> historyData, String language);

    /**
     * gearIds selects which equipment the history is loaded for; results arrive through the
     * callback, not a return value.
     */
    void loadHistory(final Context context, final long timestamp, final int[] gearIds, final HistoryListCallback callback);


    void trackEvent(String name, List<Pair<String, String>> dataMap);

    void storeValue(String key, Context val);


    void showEquipment(Context context, UserEquipment equipment[], boolean presetToList, boolean presetToAdd);

    String formatText(String key, String locale, String data);

    // What the equipment screens, the content provider and the sync ask of the app.

    String getUserId();

    default boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    /**
     * True when distances are shown in kilometres.
     */
    boolean isKilometers();

    default Intent createLoginIntent(Context context) {
        return createIntent(context);
    }

    /**
     * Assigns the sessions of the groups to the shoe; identifierType names the kind of id.
     */
    void assignSessions(String identifierType, List<HistorySessionGroup> selectedGroups, String shoeId);

    /**
     * The sync replaced local equipment ids by the server's (pairs of old and new id).
     */
    void onEquipmentIdsChanged(String identifierType, List<Pair<String, String>> changedIds);

    void requestSync(Activity activity);

    void showDistancePicker(AppCompatActivity activity, ResultReceiver resultReceiver, Float distance);

    /**
     * Recalculates the statistics of the equipment from its sessions; then, as asked, starts the
     * sync and reports the change.
     */
    void syncEquipment(Activity activity, UserEquipment[] equipments, boolean sync, boolean notify);

    /**
     * The listener learns whether there is equipment to show whenever that changes (e.g. after a
     * login).
     */
    void registerListener(OverviewContract2.StateListener listener);
}
