package com.dradatro.android.equipment.util.config;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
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
}
