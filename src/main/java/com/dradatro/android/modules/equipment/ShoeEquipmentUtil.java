/*
 * Helpers for shoe tracking: feature gating, sport type checks, grouping of past sessions by sport
 * type, and opening the shoe screens. isShoeSportType depends on isShoeTrackingEnabled.
 * getShoeSessionGroups queries history sessions for the same five sport types that isShoeSportType
 * accepts, then groups, labels and sorts them.
 */
package com.dradatro.android.modules.equipment;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.equipment.addequipment.view.AddEquipmentActivity;
import com.dradatro.android.equipment.data.data.HistorySession;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.overview.view.EquipmentOverviewActivity;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.Abilities;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShoeEquipmentUtil {
    /**
     * Enabled only for the Running app type; there a logged-in user needs the "canSeeShoeTracking"
     * ability, while a logged-out user always gets true.
     */
    public static boolean isShoeTrackingEnabled() {
        boolean disabledBecauseOfAppType = (ApplicationStatus.getInstance().getProjectConfiguration()
                .getDradatroAppType() != CommonConstants.DradatroAppType.Running);
        if (disabledBecauseOfAppType) {
            return false;
        } else {
            UserSettings2 userSettings = UserSettings2.getInstance();
            if (userSettings.isUserLoggedIn()) {
                return Abilities.getInstance().hasAbility("canSeeShoeTracking");
            } else {
                return true;
            }
        }
    }

    public static boolean isShoeSportType(int sportType) {
        // Every sport type is rejected while tracking is disabled, so callers need no separate
        // check.
        if (!isShoeTrackingEnabled()) {
            return false;
        }

        switch (sportType) {
            case 1:
            case 2:
            case 7:
            case 14:
            case 19:
                return true;
        }
        return false;
    }

    public static List<HistorySessionGroup> getShoeSessionGroups(Context context, int[] userEquipments, long activeFrom) {
        String[] shoeSportTypes = new String[] {
                String.valueOf(1),
                String.valueOf(14),
                String.valueOf(7),
                String.valueOf(2),
                String.valueOf(19)
        };
        ContentProviderDataManager dataManager = ContentProviderDataManager.getInstance(context);
        // Sessions are filtered by activeFrom, by the given equipment ids and by the shoe sport
        // types, which are passed as strings.
        List<HistorySession> sessions = dataManager.getHistorySessions(activeFrom, userEquipments, shoeSportTypes);

        // SparseArray keeps its keys in ascending order, so the groups come out of this loop
        // sorted by sport type.
        SparseArray<HistorySessionGroup> groups = new SparseArray<>();
        for (HistorySession session : sessions) {
            HistorySessionGroup group = groups.get(session.sportType);
            if (group == null) {
                group = new HistorySessionGroup();
                groups.put(session.sportType, group);
            }
            group.sessions.add(session);
        }

        int groupsCount = groups.size();
        List<HistorySessionGroup> result = new ArrayList<>(groupsCount);
        for (int i = 0; i < groupsCount; i++) {
            HistorySessionGroup group = groups.valueAt(i);
            int sportType = groups.keyAt(i);
            group.sportType = sportType;
            group.sportTypeNameResId = SportTypes.getSportTypeStringRes(sportType);
            group.sportTypeIconResId = WorkoutUiHelper.getSportTypeIconResId(sportType, context);
            // Only sport types 1 and 14 start out selected.
            group.isSelected = (sportType == 1) || (sportType == 14);
            result.add(group);
        }

        // Collections.sort is stable, so groups with equal session counts keep ascending sport
        // type order; counts of 3 for type 1, 5 for 7 and 3 for 14 give the order 7, 1, 14.
        sortGroupsBySessionCount(result);

        return result;
    }

    private static void sortGroupsBySessionCount(List<HistorySessionGroup> result) {
        Collections.sort(result, new Comparator<HistorySessionGroup>() {
            @Override
            public int compare(HistorySessionGroup lhs, HistorySessionGroup rhs) {
                Integer lhsSize = lhs.sessions.size();
                Integer rhsSize = rhs.sessions.size();
                // Comparing rhs to lhs sorts by descending session count.
                return rhsSize.compareTo(lhsSize);
            }
        });
    }

    public static void openShoeOverview(Context context) {
        Intent intent = EquipmentOverviewActivity.createIntent(context, "shoe");
        context.startActivity(intent);
    }

    public static void openShoeAddOrOverview(Context context) {
        UserSettings2 userSettings = UserSettings2.getInstance();
        boolean isLoggedIn = userSettings.isUserLoggedIn();
        Intent intent;
        // Logged-in users go straight to the add screen, while logged-out users see the overview.
        if (isLoggedIn) {
            intent = AddEquipmentActivity.createAddIntent(context, "shoe");
        } else {
            intent = EquipmentOverviewActivity.createIntent(context, "shoe");
        }
        context.startActivity(intent);
    }

}
