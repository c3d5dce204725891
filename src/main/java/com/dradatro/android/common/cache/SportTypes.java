/*
 * Static tables and calculations keyed by an integer sport type id. Three id groups are
 * concatenated into ordered id arrays, and a separate exclusion list filters them in
 * getIncludedIds. Switches map an id to a display string resource, a MET-style factor, a default
 * maximum value, and whether the sport is distance based. getCalories combines speed, duration in
 * milliseconds and weight into an integer. It uses getMetValue for every sport except ids 4 and
 * 22, which use force formulas from LocationUtil. Ids not named in a switch fall to that switch's
 * default case.
 */
package com.dradatro.android.common.cache;

import android.content.Context;

import com.dradatro.android.common.AppResources.ArrayRes;
import com.dradatro.android.common.AppResources.StringRes;
import com.dradatro.android.util.LocationUtil;

import java.util.Arrays;
import java.util.List;

public class SportTypes {

    /**
     * Each group getter builds a fresh array on every call, so callers may modify the result.
     */
    public static int[] getGroupOneIds() {
        return new int[]{ 1, 3, 4, 22, 2, 6, 7, 19, 20, 29, 42, 30, 43, 48, 44, 36, 37, 9, 10, 13, 8, 53, 21, 47,
                          54, 55, 60, 61, 67, 68, 71, 72, 75, 76, 5, 17, 32, 33, 38, 70, 52, 45, 23
                          };
    }

    public static int[] getGroupTwoIds() {
        return new int[]{ 14, 15, 16, 34, 46, 51, 24, 25, 26, 27, 28, 31, 73, 74, 69, 58, 18
                          };
    }

    /**
     * Group three shares ids 5 and 23 with group one and id 58 with group two, so arrays that
     * concatenate all three groups hold those ids twice.
     */
    private static int[] getGroupThreeIds() {
        return new int[]{ 5, 58, 35, 23, 50, 11 };
    }

    public static int[] getGroupFourIds() {
        return new int[]{ 1, 2, 3, 4, 6, 7, 8, 9, 10, 18, 13, 22, 29, 53
                          };
    }

    public static boolean isExcluded(int sportTypeId) {
        return excludedIds.contains(sportTypeId);
    }

    /**
     * The membership list checked by isExcluded; it also names ids that appear in no group, such
     * as 63 and 77.
     */
    private static final List<Integer> excludedIds = Arrays.asList(new Integer[] {
        23, 24, 25, 26, 27, 28, 31, 32, 33, 34, 35, 38, 45, 46, 50, 51, 52, 58, 67, 68, 69, 70, 71, 73, 74, 75,
        63, 64, 66, 65, 77, 78, 80, 81
    });

    /**
     * For order 1 this lays out group one then group two; for order 2, group two then group one.
     * Group three is always appended after both. For any other order the leading slots stay 0 and
     * only group three is filled. The group sizes are 43, 17 and 6, so the array holds 66 ids and
     * group three starts at index 60.
     */
    public static int[] getIdsForOrder(int order) {
        final int[] groupOneIds = getGroupOneIds();
        final int[] groupTwoIds = getGroupTwoIds();
        final int[] groupThreeIds = getGroupThreeIds();

        final int[] allIds = new int[groupOneIds.length + groupTwoIds.length + groupThreeIds.length];
        int[] result = allIds;
        if (order == 1) {
            result = copyIds(result, groupOneIds, 0);
            result = copyIds(result, groupTwoIds, groupOneIds.length);
        } else if (order == 2) {
            result = copyIds(result, groupTwoIds, 0);
            result = copyIds(result, groupOneIds, groupTwoIds.length);
        }

        // The offset is the sum of both lengths whichever group came first, because the two
        // together always fill indices 0 to 59.
        result = copyIds(result, groupThreeIds, groupOneIds.length + groupTwoIds.length);
        return result;
    }

    public static int[] getIncludedIds() {
        final int[] groupOneIds = getGroupOneIds();
        final int[] groupTwoIds = getGroupTwoIds();
        final int[] groupThreeIds = getGroupThreeIds();

        final int[] allIds = new int[groupOneIds.length + groupTwoIds.length + groupThreeIds.length];
        int[] result = allIds;
        result = copyIds(result, groupOneIds, 0);
        result = copyIds(result, groupTwoIds, groupOneIds.length);
        result = copyIds(result, groupThreeIds, groupOneIds.length + groupTwoIds.length);
        // Two passes: the first counts the ids that are not excluded so the output is sized
        // exactly, and the second copies them in the same group order.
        int includedCount = 0;
        for (int i = 0; i < result.length; i++) {
            if (!isExcluded(result[i])) {
                includedCount++;
            }
        }
        final int[] included = new int[includedCount];

        int index = 0;
        for (int i = 0; i < result.length; i++) {
            if (!isExcluded(result[i])) {
                included[index] = result[i];
                index++;
            }
        }

        return included;
    }

    /**
     * Writes into the given array in place and returns it. The caller must size the array so the
     * offset plus the source length fits, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static int[] copyIds(int[] result, int[] source, int absoluteOffset) {
        for (int i = 0; i < source.length; i++) {
            result[i + absoluteOffset] = source[i];
        }
        return result;
    }

    public static String getSportTypeName(Context context, int sportTypeId) {
        // Ids are 1-based positions in the localized string array: id 1 reads element 0. Ids below
        // 1 or beyond the array's length give an empty string.
        int index = sportTypeId - 1;
        String[] sportTypesTrans = context.getResources().getStringArray(ArrayRes.array_sportTypes_default);
        if (index >= 0 && index < sportTypesTrans.length) {
            return sportTypesTrans[index];
        } else {
            return "";
        }
    }

    public static int getSportTypeStringRes(int sportTypeId) {
        // Ids with no case here, such as 12, 39, or anything above 76, share the "other" string
        // with id 5.
        switch (sportTypeId) {
        case 1:
            return StringRes.sporttype_running;
        case 2:
            return StringRes.sporttype_nordicwalking;
        case 3:
            return StringRes.sporttype_cycling;
        case 4:
            return StringRes.sporttype_mountainbiking;
        case 5:
            return StringRes.sporttype_other;
        case 6:
            return StringRes.sporttype_skating;
        case 7:
            return StringRes.sporttype_hiking;
        case 8:
            return StringRes.sporttype_crosscountry_skiing;
        case 9:
            return StringRes.sporttype_skiing;
        case 10:
            return StringRes.sporttype_snowboarding;
        case 11:
            return StringRes.sporttype_motorbiking;
        case 13:
            return StringRes.sporttype_snowshoeing;
        case 14:
            return StringRes.sporttype_treadmill;
        case 15:
            return StringRes.sporttype_ergometer;
        case 16:
            return StringRes.sporttype_elliptical;
        case 17:
            return StringRes.sporttype_rowing;
        case 18:
            return StringRes.sporttype_swimming;
        case 19:
            return StringRes.sporttype_strolling;
        case 20:
            return StringRes.sporttype_riding;
        case 21:
            return StringRes.sporttype_golfing;
        case 22:
            return StringRes.sporttype_racecycling;
        case 23:
            return StringRes.sporttype_tennis;
        case 24:
            return StringRes.sporttype_badminton;
        case 25:
            return StringRes.sporttype_squash;
        case 26:
            return StringRes.sporttype_yoga;
        case 27:
            return StringRes.sporttype_aerobics;
        case 28:
            return StringRes.sporttype_martial_arts;
        case 29:
            return StringRes.sporttype_sailing;
        case 30:
            return StringRes.sporttype_windsurfing;
        case 31:
            return StringRes.sporttype_pilates;
        case 32:
            return StringRes.sporttype_climbing;
        case 33:
            return StringRes.sporttype_frisbee;
        case 34:
            return StringRes.sporttype_strength_training;
        case 35:
            return StringRes.sporttype_volleyball;
        case 36:
            return StringRes.sporttype_handbike;
        case 37:
            return StringRes.sporttype_cross_skating;
        case 38:
            return StringRes.sporttype_soccer;
        case 42:
            return StringRes.sporttype_surfing;
        case 43:
            return StringRes.sporttype_kitesurfing;
        case 44:
            return StringRes.sporttype_kayaking;
        case 45:
            return StringRes.sporttype_basketball;
        case 46:
            return StringRes.sporttype_spinning;
        case 47:
            return StringRes.sporttype_paragliding;
        case 48:
            return StringRes.sporttype_wakeboarding;
        case 50:
            return StringRes.sporttype_diving;
        case 51:
            return StringRes.sporttype_table_tennis;
        case 52:
            return StringRes.sporttype_handball;
        case 53:
            return StringRes.sporttype_back_country_skiing;
        case 54:
            return StringRes.sporttype_ice_skating;
        case 55:
            return StringRes.sporttype_sledding;
        case 58:
            return StringRes.sporttype_curling;
        case 60:
            return StringRes.sporttype_biathlon;
        case 61:
            return StringRes.sporttype_kite_skiing;
        case 67:
            return StringRes.sporttype_american_football;
        case 68:
            return StringRes.sporttype_baseball;
        case 69:
            return StringRes.sporttype_crossfit;
        case 70:
            return StringRes.sporttype_dancing;
        case 71:
            return StringRes.sporttype_ice_hockey;
        case 72:
            return StringRes.sporttype_skateboaring;
        case 73:
            return StringRes.sporttype_zumba;
        case 74:
            return StringRes.sporttype_gymnastics;
        case 75:
            return StringRes.sporttype_rugby;
        case 76:
            return StringRes.sporttype_standup_paddeling;
        default:
            return StringRes.sporttype_other;
        }
    }

    public static String getSportTypeLabel(Context context, int sportTypeId) {
        int sportTypeNameStringRes = getSportTypeStringRes(sportTypeId);
        // Resolves the text through getSportTypeStringRes and returns null only when that resource
        // id is 0.
        return sportTypeNameStringRes == 0 ? null : context.getResources().getText(sportTypeNameStringRes).toString();
    }

    public static int getCalories(float averageSpeedKmh, long duration, float weightKg, int sportTypeId,
            boolean isOutdoor) {
        // speed in m/s
        float averageSpeed = averageSpeedKmh / 3.6f;
        int calories = 0;
        // estimation from speed, drag/rolling force and duration in seconds
        if (sportTypeId == 4) {
            // Mountain biking (id 4) and race cycling (id 22) multiply speed in m/s by a sum of
            // force terms and by the duration in seconds, scaled by a constant, instead of using a
            // MET value. The result is truncated by the int cast.
            calories = (int) (1.025f * averageSpeed * (0.3258626f * averageSpeed * averageSpeed + LocationUtil.calculateDragForce(weightKg) + averageSpeed * 0.099920094f) * duration / 1000f * 0.0010857764f);
        } else if (sportTypeId == 22) {
            calories = (int) (1.03f * averageSpeed * (0.43857762f * averageSpeed * averageSpeed + LocationUtil.calculateRollingForce(weightKg) + averageSpeed * 0.1f) * duration / 1000f * 0.0010857764f);
        } else {
            // Speed is passed in miles per hour because the speed formulas in getMetValue take
            // mph.
            double met = getMetValue(sportTypeId, LocationUtil.kmToMiles(averageSpeedKmh), weightKg, isOutdoor);
            // The factor is multiplied by minutes and kilograms. For example, hiking (id 7, factor
            // 0.07) over 3,600,000 ms (60 minutes) at 80 kg gives 0.07 × 60 × 80 = 336. A weight
            // of 0 is replaced by 75.
            float weightValue = weightKg == 0 ? 75 : weightKg;// Default Weight

            double durationInMinutes = duration / 60000.0;
            // Rounded to the nearest whole number, unlike the two force branches above, which
            // truncate.
            calories = (int) Math.round(met * durationInMinutes * weightValue);
        }

        return calories;
    }

    /**
     * Returns the factor that getCalories multiplies by minutes and kilograms. Several ids share a
     * case label or repeat a formula. For example, ids 1 and 14 both use the quadratic curve,
     * which at 6 mph gives 0.0024 × 36 − 0.0624 + 0.1408 = 0.1648.
     */
    public static double getMetValue(int sportTypeId, double speedInMph, //
            float weight, boolean isOutdoor) {

        float met;
        switch (sportTypeId) {
        case 1:
        case 14:
            met = (float) (0.0024 * speedInMph * speedInMph - speedInMph * 0.0104 + 0.1408);
            break;
        case 3:
        case 15:
            met = (float) (Math.exp(speedInMph * 0.125) * 0.0207);
            break;
        case 4:
            met = (float) (Math.exp(speedInMph * 0.144) * 0.0216);
            break;
        case 6:
        case 54:
            met = (float) (speedInMph * 0.0116734 + 0.04);
            break;
        case 7:
            met = 0.07f;
            break;
        case 8:
        case 53:
        case 60:
            met = (float) (speedInMph * 0.0153 + 0.0619);
            break;
        case 9:
        case 10:
        case 43:
        case 61:
            met = 0.106f;
            break;
        case 11:
            // Only id 11 depends on isOutdoor.
            met = isOutdoor ? 0.0166667f : 0.015000029f;
            break;
        case 13:
            met = 0.166f;
            break;
        case 16:
            // Id 16 is the id 1 curve scaled by 0.9.
            met = (float) ((0.0024 * speedInMph * speedInMph - speedInMph * 0.0104 + 0.1408) * 0.9);
            break;
        case 17:
            met = (float) (speedInMph * 0.0329 + 0.0338);
            break;
        case 18: {
            // Converts the mph argument back to km/h and then to m/s. A speed of zero or below
            // falls back to the fixed value 0.232.
            final float speedInMps = LocationUtil.milesToKm((float) speedInMph) / 3.6f;
            met = speedInMps > 0 ? speedInMps * 65.6168f * 0.0037f - 0.0006f : 0.232f;
            break;
        }
        case 19:
        case 58:
            // These ids return a double constant directly, skipping the float conversion the other
            // cases go through.
            return 0.06044439971446991;
        case 20:
            return 0.1368888020515442;
        case 21:
            return 0.08622200042009354;
        case 22:
            met = (float) (Math.exp(speedInMph * 0.107) * 0.0201);
            break;
        case 23:
        case 24:
            met = 0.1151f;
            break;
        case 25:
            met = 0.152f;
            break;
        case 26:
            met = 0.0578f;
            break;
        case 27:
            met = 0.1154f;
            break;
        case 28:
            met = 0.108f;
            break;
        case 29:
        case 47:
            met = 0.0467f;
            break;
        case 30:
        case 42:
            met = 0.0507f;
            break;
        case 31:
            met = 0.0542f;
            break;
        case 32:
            met = 0.183f;
            break;
        case 33:
            met = 0.0530f;
            break;
        case 34:
        case 69:
            met = 0.0926f;
            break;
        case 35:
            met = 0.0588f;
            break;
        case 36:
            met = (float) (Math.exp(speedInMph * 0.125) * 0.0207);
            break;
        case 37:
            met = (float) (speedInMph * 0.0153 + 0.0619);
            break;
        case 38:
            met = 0.1402f;
            break;
        case 44:
        case 76:
            met = 0.0992f;
            break;
        case 45:
            met = 0.19400f;
            break;
        case 46:
        case 55:
            met = 0.11680f;
            break;
        case 48:
            met = 0.1058f;
            break;
        case 50:
            met = 0.15067f;
            break;
        case 51:
            met = 0.070667f;
            break;
        case 52:
            met = 0.1719f;
            break;
        case 67:
            met = 0.1342f;
            break;
        case 68:
            met = 0.08598f;
            break;
        case 70:
        case 73:
            met = 0.08378f;
            break;
        case 71:
            met = 0.11464f;
            break;
        case 72:
            met = 0.084f;
            break;
        case 74:
            met = 0.06667f;
            break;
        case 75:
            met = 0.16755f;
            break;
        default:
            // Unlisted ids, including 2 and 5, use this quadratic in mph.
            met = (float) (0.008 * speedInMph * speedInMph - speedInMph * 0.0301 + 0.0822);
        }

        return met;
    }

    public static boolean isInGroupTwo(Integer sportTypeId) {
        // A linear scan of the 17 group-two ids on every call.
        int[] groupTwoIds = getGroupTwoIds();
        for (int id : groupTwoIds) {
            if (id == sportTypeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids that share a limit are grouped under one return. Any id not listed, such as 5, 14 or 15,
     * gets 360.
     */
    public static float getDefaultMaxValue(int sportTypeId) {
        switch (sportTypeId) {
        case 3:
        case 4:
        case 22:
        case 29:
        case 36:
            return 120;
        case 9:
        case 10:
        case 55:
        case 61:
            return 160;
        case 6:
        case 8:
        case 20:
        case 37:
        case 53:
        case 54:
        case 60:
            return 65;
        case 11:
            return 300;
        case 17:
        case 30:
        case 42:
        case 43:
        case 44:
        case 48:
            return 80;
        case 1:
        case 2:
        case 7:
        case 13:
        case 18:
        case 19:
        case 21:
        case 23:
        case 32:
        case 33:
        case 35:
        case 38:
        case 45:
        case 51:
        case 52:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
        case 73:
        case 74:
        case 75:
        case 76:
            return 50;
        default:
            return 360;
        }
    }

    public static boolean isDistanceBased(int sportTypeId) {
        // Returns false for ids 14 to 18, 24 to 28, 31, 33 to 35, 45, 46, 51, 52, 58 and 63 to 75,
        // checked by the successive switches. Every other id, including unknown ones, counts as
        // distance based.
        switch (sportTypeId) {
        case 31:
        case 58:
            return false;
        default:
            // the sport types listed below are not distance based
            switch (sportTypeId) {
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return false;
            }

            switch (sportTypeId) {
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return false;
            }

            switch (sportTypeId) {
            case 33:
            case 34:
            case 35:
                return false;
            }

            switch (sportTypeId) {
            case 45:
            case 46:
                return false;
            }

            switch (sportTypeId) {
            case 51:
            case 52:
                return false;
            }

            switch (sportTypeId) {
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                return false;
            }
            return true;
        }
    }

}
