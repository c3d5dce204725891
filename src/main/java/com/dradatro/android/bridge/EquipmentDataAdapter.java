/*
 * Bridges the equipment module's EquipmentPreferences interface to the app: user data comes from
 * UserSettings2, build flags and device data from ApplicationStatus, and shoe and session data
 * from the content provider. One lazily created instance holds a context, which init swaps for the
 * application context. Shoe statistics are rebuilt on a background thread from each shoe's session
 * summaries and written back to the shoe rows, then optionally announced as a sticky EventBus
 * event and followed by a shoe sync. Shoe id changes and session reassignments are written
 * straight into the session table through the content resolver.
 */
package com.dradatro.android.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.equipment.overview.view.EquipmentOverviewActivity;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.HistorySession;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.event.EquipmentStatisticsUpdatedEvent;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
import com.dradatro.android.equipment.overview.OverviewContract2;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.fragments.DistancePickerDialog;
import com.dradatro.android.modules.equipment.ShoeEquipmentUtil;
import com.dradatro.android.service.SportSessionSyncTask;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.service.UserEquipmentShoeSyncItem;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SessionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EquipmentDataAdapter implements EquipmentPreferences {

    /**
     * Shared by every caller and created on the first getInstance call.
     */
    private static EquipmentDataAdapter instance;
    /**
     * Holds the context from the first getInstance call until init replaces it with the
     * application context; it is used for settings, resources and the shoe count.
     */
    private Context context;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static EquipmentDataAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new EquipmentDataAdapter(context);
        }
        return instance;
    }

    private EquipmentDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLoggedIn() {
        return UserSettings2.getInstance().isLoggedIn();
    }

    @Override
    public String getUserId() {
        // The stored user id is turned into text with String.valueOf, which gives the same value
        // getUserIdAsString returns.
        return String.valueOf(UserSettings2.getInstance().userId.get());
    }

    @Override
    public String getAccessToken() {
        return UserSettings2.getInstance().getAccessToken(this.context);
    }

    @Override
    public String getToken() {
        // Returns the same access token as getAccessToken; there is no separate token.
        return getAccessToken();
    }

    /**
     * The app signs its requests with the access token; there is no session cookie.
     */
    @Override
    public String getCookie() {
        return null;
    }

    /**
     * Content when a signed-in user has shoes, empty otherwise, as the overview's state presenter
     * decides it.
     */
    @Override
    public void registerListener(OverviewContract2.StateListener listener) {
        // The check runs once, right when the listener is passed in. The listener is not kept, so
        // later shoe changes do not reach it. The shoe count query only runs for a signed-in user.
        if (isLoggedIn() && EquipmentContentProviderManager.getInstance(context).getShoeCount(getUserId()) > 0) {
            listener.showContent();
        } else {
            listener.showEmpty();
        }
    }

    @Override
    public void init(Context c) {
        // The singleton lives for the whole process, so keeping the application context instead of
        // the passed one means it does not hold on to an activity.
        this.context = c.getApplicationContext();
    }

    /**
     * The equipment screens work for a signed-in user only.
     */
    @Override
    public boolean isEnabled() {
        return isLoggedIn();
    }

    @Override
    public boolean isPremium() {
        return ApplicationStatus.getInstance().getProjectConfiguration().isPro();
    }

    @Override
    public boolean isDebug() {
        return ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion();
    }

    @Override
    public String getBaseUrl() {
        // Returns the hubs server URL, by way of getDeviceIdentifier.
        return getDeviceIdentifier();
    }

    @Override
    public String getAuthHost() {
        // Gives only the host part of that URL, without scheme, port or path; Uri.getHost returns
        // null when the URL has no host.
        return Uri.parse(getBaseUrl()).getHost();
    }

    @Override
    public String getDeviceId() {
        return ApplicationStatus.getInstance().getDeviceId();
    }

    @Override
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getAppName() {
        return ApplicationStatus.getInstance().getAppName();
    }

    @Override
    public Intent createIntent(Context context) {
        // Uses the context argument, not the stored one.
        return createStartActivityIntent(context);
    }

    @Override
    public void startSync(AppCompatActivity activity, ResultReceiver resultReceiver, Float maxSyncCountThreshold) {
        // The result receiver and the threshold are not used; only the shoe sync is started.
        startSyncService(activity);
    }

    /**
     * The history is built from the app's own sessions each time it is loaded, so nothing is
     * stored here.
     */
    @Override
    public void storeHistory(String historyId, List<HistorySessionGroup> historyData, String language) {
    }

    @Override
    public void loadHistory(Context context, long timestamp, int[] gearIds, HistoryListCallback callback) {
        // The timestamp is passed on as the equipment id, and gearIds as the sport types.
        loadHistorySessionGroups(context, timestamp, gearIds, callback);
    }

    @Override
    public void trackEvent(String name, List<Pair<String, String>> dataMap) {
        // Events are only written to the verbose log, with the pairs in their toString form.
        LoggerFacade.verbose("Equipment", name + " " + dataMap);
    }

    /**
     * The equipment values live in the app's own settings, so nothing is stored here.
     */
    @Override
    public void storeValue(String key, Context val) {
    }

    @Override
    public void showEquipment(Context context, UserEquipment[] equipment, boolean presetToList, boolean presetToAdd) {
        // The equipment array and both preset flags are not used; the shoe overview is always
        // opened.
        context.startActivity(EquipmentOverviewActivity.createIntent(context, "shoe"));
    }

    /**
     * Formats the string resource named by key with data; an unknown key is returned as it is.
     */
    @Override
    public String formatText(String key, String locale, String data) {
        // getIdentifier gives 0 when no string resource has that name. The locale argument is not
        // used, and data is the only format argument, so a resource "Hi %s" with data "Ann" yields
        // "Hi Ann".
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id, data);
    }

    @Override
    public String getUserIdAsString() {
        return String.valueOf(UserSettings2.getInstance().userId.get());
    }

    @Override
    public String getUserEmail() {
        // Returns the uidt setting as it is stored.
        return UserSettings2.getInstance().uidt.get();
    }

    @Override
    public String getDeviceIdentifier() {
        return ServerEnvironment.getHubsUrl();
    }

    @Override
    public boolean isSupported() {
        // Always false.
        return false;
    }

    @Override
    public String getUserGender() {
        // The value is lowercased first, so "M" and "m" both give "m"; any value other than m or f
        // gives null.
        String gender = UserSettings2.getInstance().gender.get().toLowerCase();
        if (gender.equals("m") || gender.equals("f"))
            return gender;
        return null;
    }

    @Override
    public boolean isMetric() {
        return UserSettings2.getInstance().isMetricUnitSystem();
    }

    @Override
    public String getUserCountryCode() {
        return UserSettings2.getInstance().countryCode.get();
    }

    @Override
    public Intent createStartActivityIntent(Context context) {
        return new Intent(context, StartActivity.class);
    }

    @Override
    public void startSyncService(Context context) {
        // Starts only the shoe sync item; startSync and updateEquipmentStatistics both go through
        // here.
        SyncService.start(context, UserEquipmentShoeSyncItem.class);
    }

    @Override
    public void loadHistorySessionGroups(final Context context, final long equipmentId, final int[] sportTypes, final HistoryListCallback callback) {
    // The query runs off the main thread on the shared thread pool, so it does not wait behind
    // other AsyncTasks on the default serial executor; onPostExecute then runs on the main thread.
    new AsyncTask<Void, Void, List<HistorySessionGroup>>() {

        @Override
        protected List<HistorySessionGroup> doInBackground(Void... params) {
            return ShoeEquipmentUtil.getShoeSessionGroups(context, sportTypes, equipmentId);
        }

        @Override
        protected void onPostExecute(final List<HistorySessionGroup> data) {
            deliverResult(data);
        }

        // Called only from onPostExecute, so the callback always gets its data on the main thread.
        protected void deliverResult(final List<HistorySessionGroup> data) {
                        callback.onDataLoaded(data);
        }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public String getLanguage2() {
        // Returns the language code only, such as "en", where getLocale gives "en_US".
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String formatMessage(String text, String messageKey, String name) {
        return com.dradatro.android.common.util.AppLinkUtil.buildTrackingLink(text, messageKey, name);
    }

    @Override
    public void updateShoeIds(String oldEquipmentId, List<Pair<String, String>> updatedShoeIdPairs) {
        // There is nothing to rewrite for a null or empty list.
        if (updatedShoeIdPairs == null || updatedShoeIdPairs.isEmpty())
            return;

        // Only the "shoe" type is handled; any other value is ignored.
        if ("shoe".equals(oldEquipmentId)) {
            // The application instance is used here, not the context stored by init.
            Context context = DradatroBaseApplication.getInstance();

            int updatedCount = 0;
            for (Pair<String, String> updatedShoeIdPair : updatedShoeIdPairs) {
                String previousShoeId = updatedShoeIdPair.first;
                String newShoeId = updatedShoeIdPair.second;

                ContentValues values = new ContentValues(1);
                values.put("shoeId", newShoeId);

                // Every session whose shoeId equals the pair's first value gets the second value.
                // Row counts are summed over all pairs, so pairs (a,b) and (c,d) matching 2 and 0
                // sessions give 2.
                updatedCount += context.getContentResolver().update(DradatroContentProvider.CONTENT_URI_SESSION, values, "shoeId =? ", new String[]{previousShoeId});
            }

            // The session sync starts only when at least one session row was changed.
            if (updatedCount > 0) {
                SyncService.start(context, SportSessionSyncTask.class);
            }
        }
    }

    @Override
    public void showDistanceDialog(AppCompatActivity activity, ResultReceiver resultReceiver, Float distance) {
        // A missing distance opens the picker at zero.
        if (distance == null)
            distance = 0f;

        int meter;
        int kilometer;

        // Metric: the distance, taken as meters, splits into whole kilometers and remaining
        // meters, so 12345.6 gives 12 and 345.
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            meter = (int)(distance % 1000);
            kilometer = (int)(distance / 1000);
        } else {
            // Imperial: meters become miles, rounded by SessionUtils.roundToScale. Whole miles go
            // into the kilometer slot and the fraction times 1000 into the meter slot, so 3.11
            // miles gives 3 and 110.
            double miles = SessionUtils.roundToScale((distance.doubleValue() * 0.000621371192), 2, 6);
            kilometer = (int) miles;
            meter = (int) Math.round((miles - kilometer) * 1000);
        }

        DistancePickerDialog distancePicker = DistancePickerDialog.newInstance(resultReceiver, kilometer, meter, 1000);
        distancePicker.setValidationEnabled(false);
        // Shown under the tag "distanceDialog" in the activity's support fragment manager.
        distancePicker.show(activity.getSupportFragmentManager(), "distanceDialog");
    }

    @Override
    public void updateEquipmentStatistics(final Context context, final UserEquipment[] equipments,
                                          final boolean syncWithBackend, final boolean triggerEvent) {
        // Runs on the shared thread pool and changes the equipment objects in the array in place.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Keying by id queries each shoe once. Null entries are skipped, and a later entry
                // with a repeated id replaces the earlier one.
                HashMap<String, UserEquipment> map = new HashMap<>();
                for (UserEquipment equipment : equipments) {
                    if (equipment != null)
                        map.put(equipment.id, equipment);
                }

                String[] shoeIds = new String[map.size()];
                map.keySet().toArray(shoeIds);
                Map<String, List<SessionSummary>> sessions = ContentProviderDataManager
                        .getInstance(context).getSessionSummariesByShoeIds(shoeIds);
                // Only shoes that come back in the summary map are recalculated and saved; the
                // others keep their current values.
                for (String shoeId : sessions.keySet()) {
                    List<SessionSummary> s = sessions.get(shoeId);
                    UserEquipment equipment = map.get(shoeId);
                    equipment.mileage = 0f;
                    // These start values let the first session's start and end win the min and max
                    // below. A shoe with an empty list keeps these extremes and a session count of
                    // 0.
                    equipment.inUseSince = Long.MAX_VALUE;
                    equipment.lastUsed = Long.MIN_VALUE;
                    equipment.sessionCount = s.size();
                    long dur = 0;
                    equipment.elevationGain = 0f;
                    equipment.elevationLoss = 0f;

                    for (SessionSummary ss : s) {
                        equipment.mileage += ss.getDistance();
                        equipment.inUseSince = Math.min(ss.getStartTime(), equipment.inUseSince);
                        equipment.lastUsed = Math.max(ss.getEndTime(), equipment.lastUsed);
                        dur += ss.getDuration();
                        equipment.elevationGain += ss.getElevationGain();
                        equipment.elevationLoss += ss.getElevationLoss();
                    }
                    // Zero distance would divide by zero, so the pace is set to 0 instead.
                    if (equipment.mileage == 0f) {
                        equipment.avgPace = 0f;
                    } else {
                        // Pace is duration per 1000 distance units, so a total duration of
                        // 3,000,000 over a mileage of 10,000 gives 300,000.
                        equipment.avgPace = dur / (equipment.mileage / 1000f);
                    }

                    // Each recalculated shoe is written back to its row.
                    EquipmentContentProviderManager.getInstance(context).updateShoe(equipment);
                }

                // Posted sticky, so a subscriber that registers later still gets the latest event.
                // The event carries the whole input array, including nulls and unchanged shoes.
                if (triggerEvent)
                    EventBus.getDefault().postSticky(new EquipmentStatisticsUpdatedEvent(equipments));

                // Runs only after all shoe rows have been written.
                if (syncWithBackend)
                    startSyncService(context);

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void deleteEquipment(String shoeId, Context context) {
        // Clears this shoe from the sessions that use it, through ContentProviderDataManager.
        ContentProviderDataManager.getInstance(context).clearShoeFromSessions(shoeId);
    }

    @Override
    public void updateShoeForSessions(String oldEquipmentId, List<HistorySessionGroup> historySessionGroups, String shoeIdToSet) {
        // Only the "shoe" type is handled; any other value is ignored.
        if ("shoe".equals(oldEquipmentId)) {
            if (historySessionGroups == null || historySessionGroups.isEmpty())
                return;
            // Builds a where clause with the session ids written in, such as "_ID IN (4,7)" for
            // sessions 4 and 7, so the update needs no selection arguments.
            StringBuilder whereBuilder = new StringBuilder("_ID");
            whereBuilder.append(" IN (");
            int count = 0;
            for (HistorySessionGroup historySessionGroup : historySessionGroups) {
                //only get selected sessions
                if(historySessionGroup.isSelected) {
                    // Groups that are not selected add nothing, even if they hold sessions.
                    count += historySessionGroup.sessions.size();
                    for (HistorySession session : historySessionGroup.sessions) {
                        whereBuilder.append(session.id);
                        whereBuilder.append(",");
                    }
                }
            }
            // Turns the trailing comma into the closing bracket. With no selected session the last
            // character is the "(" itself, but count stays 0, so the clause is never used.
            whereBuilder.setCharAt(whereBuilder.length() - 1, ')');
            if (count > 0) {
                Context context = DradatroBaseApplication.getInstance();
                ContentValues values = new ContentValues(2);
                values.put("shoeId", shoeIdToSet);
                // Each changed session gets shoeUpdated set to 1 along with its new shoeId.
                values.put("shoeUpdated", 1);

                context.getContentResolver().update(DradatroContentProvider.CONTENT_URI_SESSION, values, whereBuilder.toString(), null);
            }
        }
    }
}
