/*
 * Builds the user tag map that the Pushwoosh helper it extends sends, adding activity counts and
 * times, friends, leaderboard ranks, the yearly goal, shoes and connected devices, all read from
 * local content providers and settings. It can also fetch tags back from Pushwoosh to store the
 * premium discount expiry, after which GoldManager is reset. A single shared instance lives in the
 * inherited static field, created by getInstance3.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.pushwoosh.PushManager;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.UnitFormatter;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.friends.model.FriendsContentManager;
import com.dradatro.android.friends.model.FriendsPreferences;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.leaderboard.model.LeaderboardRankCache;
import com.dradatro.android.leaderboard.model.PreferencesRankCache;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.facade.GoalContentProviderManager;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.upsell.GoldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class UserTagsProvider extends PushWooshHelper {
    static {
        // Partner app key mapped to its package name
        knownPackages.put("adidas.TR", "com.adidas.micoach");
    }

    public UserTagsProvider(Context context) {
        super(context);
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance whatever context they pass.
     */
    public static PushWooshHelper getInstance3(Context context) {
        if (instance == null) {
            instance = new UserTagsProvider(context);
        }
        return instance;
    }

    /**
     * Returns nothing; it only starts an asynchronous tag fetch. The cast relies on the shared
     * instance having been created as a UserTagsProvider.
     */
    public static void getFirstAppSessionAt() {
        if (!PushWooshHelper.isAvailable()) {
            return;
        }
        UserTagsProvider userTagsProvider = (UserTagsProvider) instance;
        userTagsProvider.getRegisteredAt();
    }

    /**
     * Tag values are in seconds and are multiplied by 1000L in long arithmetic, so a large Integer
     * cannot overflow; for example, 1500 becomes 1500000. Any other type gives 0.
     */
    private static long toMillis(Object obj) {
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue() * 1000L;
        }
        if (obj instanceof Long) {
            return ((Long) obj).longValue() * 1000L;
        }
        return 0L;
    }

    private void getRegisteredAt() {
        PushManager.getTagsAsync(this.context, new PushManager.GetTagsListener() {
            // Fetch errors are ignored, so the stored discount keeps its previous value.
            @Override
            public void onError(Exception exc) {
            }

            @Override
            public void onTagsReceived(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
                Object obj = map.get("premium_discount_activated_until");
                if (obj != null) {
                    generalSettings.premiumDiscountAvailableUntil.set(Long.valueOf(UserTagsProvider.toMillis(obj)));
                } else {
                    generalSettings.premiumDiscountAvailableUntil.set(0L);
                }
                // The reset comes after the write, so anything GoldManager reads afterwards sees
                // the new expiry.
                GoldManager.getInstance(UserTagsProvider.this.context).reset();
            }
        });
    }

    @Override
    protected Map<String, Object> buildTags() {
        Map<String, Object> buildTags = super.buildTags();
        buildTags.put("amount_of_activities", Integer.valueOf(countActivities(this.context)));
        // The empty selection string is passed without any condition, unlike the filtered lookups
        // that follow.
        buildTags.put("last_activity_at", formatDate(getLastActivityTime(this.context, "")));
        buildTags.put("last_live_activity_at", formatDate(lastLiveActivityAt(this.context)));
        buildTags.put("last_manual_activity_at", formatDate(lastManualActivityAt(this.context)));
        buildTags.put("last_hrm_data_at", formatDate(lastHrDataAt(this.context)));
        buildTags.put("preferred_distance_unit", UnitFormatter.distanceUnit(this.context));
        // getLoginMethod returns a sport type selection, not a login method, so this tag covers
        // those sport types only.
        buildTags.put("last_strength_activity_at", formatDate(getLastActivityTime(this.context, getLoginMethod())));
        if (GoldUtils.isGoldActive()) {
            buildTags.put("premium_test_oneyear_active_until", formatDate(Long.valueOf(GoldUtils.getGoldExpiryMillis())));
        } else {
            buildTags.put("premium_test_oneyear_active_until", null);
        }
        addFriendsInfo(buildTags);
        addLeaderboardRanks(buildTags);
        addRunningGoal(buildTags);
        addShoes(buildTags);
        addCarrierInfo(buildTags);
        return buildTags;
    }

    /**
     * Splits the comma-separated setting without trimming, so "a, b" gives "a" and " b". A null or
     * empty setting sends an empty list.
     */
    private void addCarrierInfo(Map<String, Object> map) {
        List arrayList = new ArrayList();
        String str = SettingsManager.getGeneralSettings().connectedWearDevices.get();
        if (!TextUtils.isEmpty(str)) {
            arrayList.addAll(Arrays.asList(str.split(",")));
        }
        map.put("connected_devices", arrayList);
    }

    private void addFriendsInfo(Map<String, Object> map) {
        FriendsContentManager friendsContentManager = FriendsContentManager.getInstance(this.context);
        // Friends and requests are counted for the current user id passed as a string.
        map.put("amount_of_friends", Integer.valueOf(friendsContentManager.countFriends(String.valueOf(getUserId()))));
        map.put("amount_of_open_friend_requests", Integer.valueOf(friendsContentManager.countIncomingRequests(String.valueOf(getUserId()))));
        map.put("friends_updated_at", formatDate(Long.valueOf(FriendsPreferences.getInstance(this.context).getUpdatedAt())));
    }

    private void addLeaderboardRanks(Map<String, Object> map) {
        LeaderboardRankCache leaderboardStorage = new PreferencesRankCache(this.context);
        // first holds the cache update time as a Long and second holds the rank, which is passed
        // through unchanged.
        Pair rank = leaderboardStorage.getCachedRank(String.valueOf(getUserId()), "this_month");
        map.put("monthly_leaderboard_rank_updated_at", formatDate((Long) rank.first));
        map.put("monthly_leaderboard_rank", rank.second);
        Pair rank2 = leaderboardStorage.getCachedRank(String.valueOf(getUserId()), "this_week");
        map.put("weekly_leaderboard_rank_updated_at", formatDate((Long) rank2.first));
        map.put("weekly_leaderboard_rank", rank2.second);
    }

    /**
     * The count comes from the unsynced session count for the current user.
     */
    private int countActivities(Context context) {
        return ContentProviderDataManager.getInstance(context).getUnsyncedSessionCount(getUserId().longValue());
    }

    private Long lastHrDataAt(Context context) {
        return getLastActivityTime(context, "isHrAvailable = 1");
    }

    private Long lastLiveActivityAt(Context context) {
        return getLastActivityTime(context, "isLiveTracking = 1");
    }

    private Long lastManualActivityAt(Context context) {
        return getLastActivityTime(context, "workoutType = " + WorkoutType.Type.ManualEntry.getCode());
    }

    /**
     * Each caller passes a selection clause, and the value returned by getSessionIdByField is sent
     * as the activity time.
     */
    private Long getLastActivityTime(Context context, String str) {
        return ContentProviderDataManager.getInstance(context).getSessionIdByField(getUserId().longValue(), str);
    }

    private String getLoginMethod() {
        // Joins seven sport type ids into an IN clause, giving "sportType IN
        // (27,28,31,26,34,69,74)".
        return "sportType IN (" + TextUtils.join(",", new Integer[]{27, 28, 31, 26, 34, 69, 74}) + ")";
    }

    private void addRunningGoal(Map<String, Object> map) {
        // When goals are disabled, no goal tags are written at all, not even the zero defaults.
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isGoalFeatureAvailable()) {
            return;
        }
        // Only the goal for the current calendar year is read.
        Goal goal = GoalContentProviderManager.getInstance(this.context).getGoal(String.valueOf(getUserId()), Calendar.getInstance().get(Calendar.YEAR));
        if (goal != null) {
            int distanceInUserUnit = distanceInUserUnit(goal.value);
            int distanceInUserUnit2 = distanceInUserUnit(goal.progress);
            map.put("running_goal_distance", Integer.valueOf(distanceInUserUnit));
            map.put("running_goal_updated_at", formatDate(Long.valueOf(goal.startedAt)));
            map.put("running_goal_progress_distance", Integer.valueOf(distanceInUserUnit2));
            map.put("running_goal_progress", Integer.valueOf(goal.calculateGoalStatus()));
            // The delta is the goal minus the progress in whole user units; for example, a 1000
            // goal with 420 done gives 580.
            map.put("running_goal_progress_distance_delta", Integer.valueOf(distanceInUserUnit - distanceInUserUnit2));
            map.put("running_goal_progress_updated_at", formatDate(Long.valueOf(goal.updatedAtLocal)));
            // The ratio becomes a whole percent by truncation, so 0.456 gives 45.
            map.put("running_goal_performance", Integer.valueOf((int) (calculateGoalProgress(goal).progressRatio * 100.0f)));
            return;
        }
        map.put("running_goal_distance", 0);
        map.put("running_goal_updated_at", null);
        map.put("running_goal_progress_distance", 0);
        map.put("running_goal_progress", 0);
        map.put("running_goal_progress_distance_delta", 0);
        map.put("running_goal_progress_updated_at", null);
    }

    private GoalProgress calculateGoalProgress(Goal goal) {
        return GoalInteractorFactory.create(this.context).calculateProgress(goal, null);
    }

    /**
     * Metres become whole kilometres when the unit system is 1 and whole miles otherwise,
     * truncated; for example, 5000 gives 5 or 3.
     */
    private static int distanceInUserUnit(float f) {
        if (UserSettings2.getInstance().unitSystem.get().intValue() == 1) {
            return (int) (f / 1000.0f);
        }
        return (int) (f / 1609.344f);
    }

    private void addShoes(Map<String, Object> map) {
        // The shoe count is sent as a String, unlike the other counts, which are Integers.
        map.put("amount_of_shoes", String.valueOf(EquipmentContentProviderManager.getInstance(this.context).getShoeCount(String.valueOf(getUserId()))));
        map.put("last_shoe_tracking_at", formatDate(ContentProviderDataManager.getInstance(this.context).getShoeSessionFilter()));
    }
}
