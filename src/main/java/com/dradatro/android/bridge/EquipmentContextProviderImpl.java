/*
 * Answers an equipment module's questions about the signed-in user, units and locale, and carries
 * out its requests against the app's session store: starting shoe syncs, loading history off the
 * main thread, rewriting shoe ids on sessions and showing a distance picker. As with the other
 * bridges, one lazily created instance keeps the Context from the first getInstance call. The
 * methods that write sessions use the application Context from DradatroBaseApplication instead,
 * and they update rows through the content resolver on the sessions URI.
 */
package com.dradatro.android.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.ServerUrls;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.equipment.data.data.HistorySession;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
import com.dradatro.android.equipment.util.config.EquipmentContextProvider;
import com.dradatro.android.fragments.DistancePickerDialog;
import com.dradatro.android.service.SessionSyncTask;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.service.UserEquipmentShoeSyncItem;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Locale;

public class EquipmentContextProviderImpl implements EquipmentContextProvider
{
    /**
     * Created on the first getInstance call and reused afterwards; the Context passed to later
     * calls is ignored.
     */
    private static EquipmentContextProviderImpl instance = null;
    private Context context = null;

    public static EquipmentContextProviderImpl getInstance(Context c)
    {
        if (instance == null)
        {
            instance = new EquipmentContextProviderImpl(c);
        }
        return instance;
    }

    private EquipmentContextProviderImpl(Context c)
    {
        context = c;
    }

    @Override
    public boolean isUserLoggedIn()
    {
        return UserSettings2.getInstance().isLoggedIn();
    }

    @Override
    public String getAccessToken()
    {
        return UserSettings2.getInstance().getAccessToken(context);
    }

    @Override
    public String getUserId()
    {
        return String.valueOf(UserSettings2.getInstance().userId.get());
    }

    @Override
    public String getUidt()
    {
        return UserSettings2.getInstance().uidt.get();
    }

    @Override
    public String getHubsUrl()
    {
        return ServerUrls.getHubsUrl();
    }

    @Override
    public String getGender()
    {
        // Lower-cases the stored value so that upper-case "M" and "F" are accepted too; any other
        // value is reported as null.
        String gender = UserSettings2.getInstance().gender.get().toLowerCase();
        return (gender.equals("m") || gender.equals("f")) ? gender : null;
    }

    @Override
    public boolean isUnitSystemMetric()
    {
        return UserSettings2.getInstance().isUnitSystemMetric();
    }

    @Override
    public String getCountryCode()
    {
        return UserSettings2.getInstance().countryCode.get();
    }

    @Override
    public Intent getStartIntent(Context context)
    {
        // Uses the Context passed in, not the one stored at construction.
        return new Intent(context, StartActivity.class);
    }

    @Override
    public boolean isTablet()
    {
        return false;
    }

    @Override
    public void startShoeSync(Context context)
    {
        SyncService.start(context, UserEquipmentShoeSyncItem.class);
    }

    @Override
    public void loadHistory(Context c, long timeStampLastChanges, int[] yearsToLoad, HistoryListCallback historyListCallback)
    {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor; the callback is handed to the task along
        // with the years to load.
        new HistoryListLoadTask(c, yearsToLoad, timeStampLastChanges, historyListCallback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String buildTrackedUrl(String baseUrl, String campaignId, String adGroup)
    {
        return AppLinkUtil.buildTrackedUrl(baseUrl, campaignId, adGroup);
    }

    @Override
    public void updateIdentifiers(String identifierType, List<Pair<String, String>> identifierMappingList)
    {
        // Handles only the "shoe" identifier type; a null or empty list, or any other type, does
        // nothing.
        if (identifierMappingList != null && !identifierMappingList.isEmpty() && "shoe".equals(identifierType))
        {
            Context c = DradatroBaseApplication.getInstance();
            int updatedItemCount = 0;

            // Each pair maps an old shoe id (first) to its replacement (second), and every session
            // still carrying the old id gets the new one; two pairs run two updates and add up
            // both row counts.
            for (Pair<String, String> pair : identifierMappingList)
            {
                String oldValue = pair.first;
                String newValue = pair.second;

                ContentValues tempContentVals = new ContentValues(1);
                tempContentVals.put("shoeId", newValue);

                // ContentResolver.update returns the number of rows it changed, so the running sum
                // shows whether any session was touched.
                updatedItemCount += c.getContentResolver().update(
                        DradatroContentProvider.sessionsNoNotifyUri,
                        tempContentVals,
                        "shoeId =? ",
                        new String[] { oldValue });
            }

            // A session sync starts only when at least one row changed, so a mapping that matches
            // no sessions starts no sync.
            if (updatedItemCount > 0)
            {
                SyncService.start(c, SessionSyncTask.class);
            }
        }
    }

    @Override
    public void showDistanceDialog(AppCompatActivity activity, ResultReceiver resultReceiver, Float distance)
    {
        // For metric users km and m hold kilometres and metres; for imperial users they hold whole
        // miles and thousandths of a mile, and the picker receives both pairs in the same way.
        int km = 0;
        int m = 0;
        float currentDistance = 0f;

        // A null distance opens the picker at zero.
        if (distance != null)
        {
            currentDistance = distance.floatValue();
        }

        if (UserSettings2.getInstance().isUnitSystemMetric())
        {
            // Example: 12345.6 m gives km 12 and m 345, because the remainder 345.6 is truncated
            // by the cast.
            km = (int) (currentDistance / 1000);
            m = (int) (currentDistance % 1000);
        }
        else
        {
            // 0.000621371192 converts metres to miles, and DradatroUtils.roundToScale rounds the
            // result before it is split into whole and fractional parts.
            double miles = DradatroUtils.roundToScale( (currentDistance * 0.000621371192), 2, 6);

            km = (int) miles; // whole number of miles
            miles -= km; // should only contain the fractional part
            // Example: if the rounded value is 3.11 miles, km becomes 3 and m becomes round(0.11 ×
            // 1000) = 110; Math.round absorbs the small floating error left by the subtraction.
            m = (int) Math.round(miles * 1000); // fractional part with 3 decimal places
        }

        DistancePickerDialog distanceDialogFragment = DistancePickerDialog.newInstance(resultReceiver, km, m, 1000);
        // Validation is switched off before showing, and the tag "distanceDialog" names the
        // fragment in the activity's support fragment manager.
        distanceDialogFragment.setValidationEnabled(false);
        distanceDialogFragment.show(activity.getSupportFragmentManager(), "distanceDialog");
    }

    @Override
    public void flushSpeedData(Context c, UserEquipment[] shoeObjs, boolean flushAll, boolean deleteSessions)
    {
        // Runs on the thread pool like loadHistory; the operation takes its arguments in a
        // different order from this method's parameters.
        new SpeedDataFlushOperation(shoeObjs, c, deleteSessions, flushAll).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void clearShoeFromSessions(String shoeId, Context c)
    {
        ContentProviderDataManager.getInstance(c).clearShoeFromSessions(shoeId);
    }

    @Override
    public void assignSessionsToShoe(String identifierType, List<HistorySessionGroup> selectedGroups, String newShoeID)
    {
        // Only do something if identifier type is shoe and valid selectedGroups are present
        if ("shoe".equals(identifierType) && (selectedGroups != null && !selectedGroups.isEmpty()))
        {
            // Counts sessions across the selected groups; it is used only to tell whether any id
            // was written into the clause.
            int selectedSessionGroupsCount = 0;
            StringBuilder selectedSessionIdsWhere = new StringBuilder();

            // The clause takes the form _ID IN (id,id,...), with the ids written straight into the
            // text, so the update below passes null selection arguments.
            selectedSessionIdsWhere.append("_ID").append(" IN (");

            // Add every single session id from the selected groups
            for (HistorySessionGroup sessionGroup : selectedGroups)
            {
                // Groups whose isSelected flag is false contribute no ids.
                if (sessionGroup.isSelected)
                {
                    selectedSessionGroupsCount += sessionGroup.sessions.size();

                    for (HistorySession session : sessionGroup.sessions)
                    {
                        selectedSessionIdsWhere.append(session.id).append(",");
                    }
                }
            }

            // remove last , and close WHERE part
            selectedSessionIdsWhere.setCharAt(selectedSessionIdsWhere.length() - 1, ')');

            // Only do something if valid sessions were selected
            if (selectedSessionGroupsCount > 0)
            {
                // Reached only when at least one id was appended, so the trailing comma has
                // already been turned into the closing parenthesis; sessions 3 and 7, for example,
                // give _ID IN (3,7).
                Context c = DradatroBaseApplication.getInstance();

                ContentValues tempContentVals = new ContentValues(2);
                tempContentVals.put("shoeId", newShoeID);
                // Every matched session gets shoeUpdated set to 1 together with its new shoe id.
                tempContentVals.put("shoeUpdated", 1);

                c.getContentResolver().update(
                        DradatroContentProvider.sessionsNoNotifyUri,
                        tempContentVals,
                        selectedSessionIdsWhere.toString(),
                        null);
            }
        }
    }

}
