/*
 * Central table of integer sport type ids and the rules attached to them. The outdoor, indoor and
 * other list builders feed getAllSportTypes and getDistanceRelevantSportTypes, which join fresh
 * copies through addArrayToArray. The switch-based helpers each map a single id to a string
 * resource, a top speed, a calorie factor or a GPS flag. Everything is static and stateless apart
 * from the fixed distanceIrrelevantSportTypes list, so calls can be made in any order. An id
 * missing from a switch falls to that switch's default, so a new id must be added to every helper
 * and list that should know it.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.pro2.R;

import java.util.Arrays;
import java.util.List;

/**
 * Not a singleton. Holds all sport type ids and helpers for them; needs to be adapted when a sport type is added or deleted.
 */
@SuppressWarnings("StaticMethodOnlyUsedInOneClass")
public class SportType {

    // main sport type ids
    public static final int ASK = -1;
    /**
     * Ids are not contiguous: 12, 39 to 41, 49, 56, 57, 59 and 62 have no constant. ASK (-1)
     * appears in no list, so every helper handles it through its default branch, for example
     * sporttype_other and a 360 top speed.
     */
    public static final int RUNNING = 1;
    public static final int NORDICWALKING = 2;
    public static final int CYCLING = 3;
    public static final int MOUNTAINBIKING = 4;
    public static final int OTHER = 5;
    public static final int SKATING = 6;
    public static final int HIKING = 7;
    public static final int CROSSCOUNTRY_SKIING = 8;
    public static final int SKIING = 9;
    public static final int SNOWBOARDING = 10;
    public static final int MOTORBIKING = 11;
    public static final int SNOWSHOEING = 13;
    public static final int TREADMILL = 14;
    public static final int ERGOMETER = 15;
    public static final int ELLIPTICAL = 16;
    public static final int ROWING = 17;
    public static final int SWIMMING = 18;
    public static final int STROLLING = 19;
    public static final int RIDING = 20;
    public static final int GOLFING = 21;
    public static final int RACECYCLING = 22;
    public static final int TENNIS = 23;
    public static final int BADMINTON = 24;
    public static final int SQUASH = 25;
    public static final int YOGA = 26;
    public static final int AEROBICS = 27;
    public static final int MARTIAL_ARTS = 28;
    public static final int SAILING = 29;
    public static final int WINDSURFING = 30;
    public static final int PILATES = 31;
    public static final int CLIMBING = 32;
    public static final int FRISBEE = 33;
    public static final int STRENGTH_TRAINING = 34;
    public static final int VOLLEYBALL = 35;
    public static final int HANDBIKE = 36;
    public static final int CROSS_SKATING = 37;
    public static final int SOCCER = 38;
    public static final int SURFING = 42;
    public static final int KITESURFING = 43;
    public static final int KAYAKING = 44;
    public static final int BASKETBALL = 45;
    public static final int SPINNING = 46;
    public static final int PARAGLIDING = 47;
    public static final int WAKEBOARDING = 48;
    public static final int DIVING = 50;
    public static final int TABLE_TENNIS = 51;
    public static final int HANDBALL = 52;
    public static final int BACK_COUNTRY_SKIING = 53;
    public static final int ICE_SKATING = 54;
    public static final int SLEDDING = 55;
    public static final int CURLING = 58;
    public static final int BIATHLON = 60;
    public static final int KITE_SKIING = 61;
    public static final int PUSHUP = 63;
    public static final int SITUP = 64;
    public static final int PULLUP = 65;
    public static final int SQUATS = 66;
    public static final int AMERICAN_FOOTBALL = 67;
    public static final int BASEBALL = 68;
    public static final int CROSSFIT = 69;
    public static final int DANCING = 70;
    public static final int ICE_HOCKEY = 71;
    public static final int SKATEBOARDING = 72;
    public static final int ZUMBA = 73;
    public static final int GYMNASTICS = 74;
    public static final int RUGBY = 75;
    public static final int STANDUP_PADDELING = 76;
    public static final int SIXPACK_SPORT_TYPE_ID = 77;
    public static final int BUTT_TRAINER_SPORT_TYPE_ID = 78;

    // priorities for sport type list
    public static final int PRIORITY_OUTDOOR = 1;
    public static final int PRIORITY_INDOOR = 2;

    /**
     * Fixed-size list read by isDistanceIrrelevant and, through its size, by
     * getDistanceRelevantSportTypes. Each of its 26 ids occurs exactly once in the outdoor, indoor
     * and other lists taken together, and the size subtraction there relies on that.
     */
    private static final List<Integer> distanceIrrelevantSportTypes = Arrays.asList(TENNIS, BADMINTON, SQUASH, YOGA, AEROBICS, MARTIAL_ARTS, PILATES, CLIMBING,
                                                                                                       FRISBEE, STRENGTH_TRAINING, VOLLEYBALL, SOCCER, BASKETBALL, SPINNING, DIVING,
                                                                                                       TABLE_TENNIS, HANDBALL, CURLING, AMERICAN_FOOTBALL, BASEBALL, CROSSFIT, DANCING, ICE_HOCKEY, ZUMBA, GYMNASTICS, RUGBY);

    /************************************************************************************************************************************\
     * GET ALL ITEMS
     \************************************************************************************************************************************/
    public static int[] getOutdoorSportTypes() {
        // Builds a new array on every call, so callers may reorder or overwrite it; this order is
        // the order getAllSportTypes emits for outdoor ids. It holds 42 ids and contains neither
        // SWIMMING, OTHER nor any indoor id.
        return new int[]{RUNNING,
                CYCLING,
                MOUNTAINBIKING,
                RACECYCLING,
                NORDICWALKING,
                SKATING,
                HIKING,
                STROLLING,
                RIDING,
                SAILING,
                SURFING,
                WINDSURFING,
                KITESURFING,
                WAKEBOARDING,
                KAYAKING,
                HANDBIKE,
                CROSS_SKATING,
                SKIING,
                SNOWBOARDING,
                SNOWSHOEING,
                CROSSCOUNTRY_SKIING,
                BACK_COUNTRY_SKIING,
                GOLFING,
                PARAGLIDING,
                ICE_SKATING,
                SLEDDING,
                BIATHLON,
                KITE_SKIING,
                AMERICAN_FOOTBALL,
                BASEBALL,
                ICE_HOCKEY,
                SKATEBOARDING,
                RUGBY,
                STANDUP_PADDELING,
                ROWING,
                CLIMBING,
                FRISBEE,
                SOCCER,
                DANCING,
                HANDBALL,
                BASKETBALL,
                TENNIS
        };
    }

    /**
     * 16 ids, also a fresh array per call; isIndoorSportType scans exactly this list, so an id
     * counts as indoor only if it appears here.
     */
    public static int[] getIndoorSportTypes() {
        return new int[]{TREADMILL,
                ERGOMETER,
                ELLIPTICAL,
                STRENGTH_TRAINING,
                SPINNING,
                TABLE_TENNIS,
                BADMINTON,
                SQUASH,
                YOGA,
                AEROBICS,
                MARTIAL_ARTS,
                PILATES,
                ZUMBA,
                GYMNASTICS,
                CROSSFIT,
                CURLING
        };
    }

    /**
     * These four ids are always appended after the outdoor and indoor ids, whatever the priority.
     */
    private static int[] getOtherSportTypes() {
        return new int[]{OTHER, VOLLEYBALL, DIVING, MOTORBIKING};
    }

    /**
     * Standalone list not derived from the outdoor or indoor lists; unlike them it includes
     * SWIMMING, and edits to the other lists do not change it.
     */
    public static int[] getRouteSearchSportTypes() {
        return new int[]{RUNNING,
                NORDICWALKING,
                CYCLING,
                MOUNTAINBIKING,
                SKATING,
                HIKING,
                CROSSCOUNTRY_SKIING,
                SKIING,
                SNOWBOARDING,
                SWIMMING,
                SNOWSHOEING,
                RACECYCLING,
                SAILING,
                BACK_COUNTRY_SKIING
        };
    }

    /**
     * The int is autoboxed for contains, so the lookup is a linear scan over the 26 entries.
     */
    public static boolean isDistanceIrrelevant(int sportType) {
        return distanceIrrelevantSportTypes.contains(sportType);
    }

    /**
     * Joins the three lists into one array of 42 + 16 + 4 = 62 ids, outdoor first for
     * PRIORITY_OUTDOOR and indoor first for PRIORITY_INDOOR, with other always last. ASK,
     * SWIMMING, PUSHUP, SITUP, PULLUP, SQUATS and the last two ids are in none of the lists and
     * never appear.
     */
    public static int[] getAllSportTypes(int priority) {
        int outdoor[] = getOutdoorSportTypes();
        int indoor[] = getIndoorSportTypes();
        int other[] = getOtherSportTypes();

        // Sized for all three lists regardless of priority, so the offset used for the other list
        // below is the same in both orders.
        int[] sportTypes = new int[outdoor.length + indoor.length + other.length];

        // With any other priority neither branch runs: the first 58 slots stay 0 and only the four
        // other ids are filled at the end.
        if (priority == PRIORITY_OUTDOOR) {
            sportTypes = addArrayToArray(sportTypes, outdoor, 0);
            sportTypes = addArrayToArray(sportTypes, indoor, outdoor.length);
        }
        else if (priority == PRIORITY_INDOOR) {
            sportTypes = addArrayToArray(sportTypes, indoor, 0);
            sportTypes = addArrayToArray(sportTypes, outdoor, indoor.length);
        }

        // Offset 42 + 16 = 58 suits both orders because each branch fills exactly the first 58
        // slots.
        sportTypes = addArrayToArray(sportTypes, other, outdoor.length + indoor.length);

        return sportTypes;
    }

    /**
     * Same joining as the outdoor-first order of getAllSportTypes, followed by a filtering pass
     * that keeps only ids outside distanceIrrelevantSportTypes.
     */
    public static int[] getDistanceRelevantSportTypes() {
        int outdoor[] = getOutdoorSportTypes();
        int indoor[] = getIndoorSportTypes();
        int other[] = getOtherSportTypes();

        int[] sportTypes = new int[outdoor.length + indoor.length + other.length];
        sportTypes = addArrayToArray(sportTypes, outdoor, 0);
        sportTypes = addArrayToArray(sportTypes, indoor, outdoor.length);
        sportTypes = addArrayToArray(sportTypes, other, outdoor.length + indoor.length);

        // 62 - 26 = 36 slots. The count matches only while every irrelevant id appears exactly
        // once in the joined lists. Keep that when editing them: otherwise j runs past the end, or
        // trailing slots stay 0.
        int[] distanceRelevantSportTypes = new int[sportTypes.length - distanceIrrelevantSportTypes.size()];
        // i walks the joined array and j is the next free slot in the result, so the kept ids keep
        // their relative order.
        for (int i = 0, j = 0; i < sportTypes.length; i++) {
            if (!isDistanceIrrelevant(sportTypes[i])) {
                distanceRelevantSportTypes[j] = sportTypes[i];
                j++;
            }
        }

        return distanceRelevantSportTypes;
    }

    /**
     * Copies arrayToAdd into oldArray starting at offset and returns the same array object, so the
     * reassignments at the call sites change nothing. The caller must keep offset +
     * arrayToAdd.length within oldArray.length, otherwise an ArrayIndexOutOfBoundsException is
     * thrown after a partial copy.
     */
    private static int[] addArrayToArray(int[] oldArray, int[] arrayToAdd, int offset) {
        for (int i = 0; i < arrayToAdd.length; i++) {
            oldArray[i + offset] = arrayToAdd[i];
        }

        return oldArray;
    }

    /************************************************************************************************************************************\
     * SPORT TYPE HELPER
     \************************************************************************************************************************************/
    public static int toResourceId(int sportType) {
        // Every case returns at once, so nothing falls through. Ids without a case, such as OTHER,
        // ASK, PUSHUP or SIXPACK_SPORT_TYPE_ID, reach the shared sporttype_other return below.
        switch (sportType) {
            case RUNNING:
                return R.string.sporttype_running;
            case CYCLING:
                return R.string.sporttype_cycling;
            case MOUNTAINBIKING:
                return R.string.sporttype_mountainbiking;
            case RACECYCLING:
                return R.string.sporttype_racecycling;
            case NORDICWALKING:
                return R.string.sporttype_nordicwalking;
            case SKATING:
                return R.string.sporttype_skating;
            case HIKING:
                return R.string.sporttype_hiking;
            case STROLLING:
                return R.string.sporttype_strolling;
            case RIDING:
                return R.string.sporttype_riding;
            case CROSSCOUNTRY_SKIING:
                return R.string.sporttype_crosscountry_skiing;
            case SKIING:
                return R.string.sporttype_skiing;
            case SNOWBOARDING:
                return R.string.sporttype_snowboarding;
            case SNOWSHOEING:
                return R.string.sporttype_snowshoeing;
            case TREADMILL:
                return R.string.sporttype_treadmill;
            case ERGOMETER:
                return R.string.sporttype_ergometer;
            case ELLIPTICAL:
                return R.string.sporttype_elliptical;
            case SWIMMING:
                return R.string.sporttype_swimming;
            case MOTORBIKING:
                return R.string.sporttype_motorbiking;
            case ROWING:
                return R.string.sporttype_rowing;
            case GOLFING:
                return R.string.sporttype_golfing;
            case TENNIS:
                return R.string.sporttype_tennis;
            case BADMINTON:
                return R.string.sporttype_badminton;
            case SQUASH:
                return R.string.sporttype_squash;
            case YOGA:
                return R.string.sporttype_yoga;
            case AEROBICS:
                return R.string.sporttype_aerobics;
            case MARTIAL_ARTS:
                return R.string.sporttype_martial_arts;
            case PILATES:
                return R.string.sporttype_pilates;
            case SAILING:
                return R.string.sporttype_sailing;
            case WINDSURFING:
                return R.string.sporttype_windsurfing;
            case CLIMBING:
                return R.string.sporttype_climbing;
            case FRISBEE:
                return R.string.sporttype_frisbee;
            case STRENGTH_TRAINING:
                return R.string.sporttype_strength_training;
            case VOLLEYBALL:
                return R.string.sporttype_volleyball;
            case HANDBIKE:
                return R.string.sporttype_handbike;
            case CROSS_SKATING:
                return R.string.sporttype_cross_skating;
            case SOCCER:
                return R.string.sporttype_soccer;
            case SURFING:
                return R.string.sporttype_surfing;
            case KITESURFING:
                return R.string.sporttype_kitesurfing;
            case KAYAKING:
                return R.string.sporttype_kayaking;
            case BASKETBALL:
                return R.string.sporttype_basketball;
            case SPINNING:
                return R.string.sporttype_spinning;
            case PARAGLIDING:
                return R.string.sporttype_paragliding;
            case WAKEBOARDING:
                return R.string.sporttype_wakeboarding;
            case DIVING:
                return R.string.sporttype_diving;
            case TABLE_TENNIS:
                return R.string.sporttype_table_tennis;
            case HANDBALL:
                return R.string.sporttype_handball;
            case BACK_COUNTRY_SKIING:
                return R.string.sporttype_back_country_skiing;
            case ICE_SKATING:
                return R.string.sporttype_ice_skating;
            case SLEDDING:
                return R.string.sporttype_sledding;
            case CURLING:
                return R.string.sporttype_curling;
            case BIATHLON:
                return R.string.sporttype_biathlon;
            case KITE_SKIING:
                return R.string.sporttype_kite_skiing;
            case AMERICAN_FOOTBALL:
                return R.string.sporttype_american_football;
            case BASEBALL:
                return R.string.sporttype_baseball;
            case CROSSFIT:
                return R.string.sporttype_crossfit;
            case DANCING:
                return R.string.sporttype_dancing;
            case ICE_HOCKEY:
                return R.string.sporttype_ice_hockey;
            case SKATEBOARDING:
                return R.string.sporttype_skateboaring;
            case ZUMBA:
                return R.string.sporttype_zumba;
            case GYMNASTICS:
                return R.string.sporttype_gymnastics;
            case RUGBY:
                return R.string.sporttype_rugby;
            case STANDUP_PADDELING:
                return R.string.sporttype_standup_paddeling;
        }

        // Also the result for unknown or negative ids, so this method returns a resource id for
        // any input.
        return R.string.sporttype_other;
    }

    /**
     * Resolves the label through toResourceId and the context's resources, converting the
     * CharSequence to a plain String, which drops any styling in the resource text.
     */
    public static String toString(Context context, int sportType) {
        int resId = toResourceId(sportType);
        // Null comes back only for a resource id of 0; every path of toResourceId returns an
        // R.string constant.
        if (resId == 0)
            return null;
        else
            return context.getResources().getText(resId).toString();
    }

    /**
     * Returns an upper speed bound per sport; the mph remarks show the values are km/h (120 km/h
     * is about 74.6 mph). Ids without a case get the 360 default, including OTHER, TREADMILL,
     * ELLIPTICAL, PARAGLIDING and all unknown ids.
     */
    public static float getMaxSpeedPerSportType(int sportTypeId) {
        float maxSpeed;

        switch (sportTypeId) {
            case (CYCLING):
            case (SAILING):
            case (MOUNTAINBIKING):
            case (RACECYCLING):
            case (HANDBIKE):
                // about 74,6 mph
                maxSpeed = 120f;
                break;
            case (RUNNING):
            case (STROLLING):
            case (NORDICWALKING):
            case (HIKING):
            case (SWIMMING):
            case (SNOWSHOEING):
            case (FRISBEE):
            case (CLIMBING):
            case (TENNIS):
            case (SOCCER):
            case (BASKETBALL):
            case (VOLLEYBALL):
            case (TABLE_TENNIS):
            case (HANDBALL):
            case (GOLFING):
            case (AMERICAN_FOOTBALL):
            case (BASEBALL):
            case (CROSSFIT):
            case (DANCING):
            case (ICE_HOCKEY):
            case (SKATEBOARDING):
            case (ZUMBA):
            case (GYMNASTICS):
            case (RUGBY):
            case (STANDUP_PADDELING):
                // about 31 mph
                maxSpeed = 50f;
                break;
            case (SKATING):
            case (RIDING):
            case (CROSSCOUNTRY_SKIING):
            case (BACK_COUNTRY_SKIING):
            case (ICE_SKATING): // same as roller skating
            case (CROSS_SKATING):
            case (BIATHLON):
                // about 40 mph
                maxSpeed = 65f;
                break;
            case (MOTORBIKING):
                // about 186 mph
                maxSpeed = 300f;
                break;
            case (SKIING):
            case (SNOWBOARDING):
            case (SLEDDING):
            case (KITE_SKIING):
                // 160 km/h, about 99.4 mph.
                maxSpeed = 160f;
                break;
            case (ROWING):
            case (WINDSURFING):
            case (SURFING):
            case (KITESURFING):
            case (KAYAKING):
            case (WAKEBOARDING):
                // 80 km/h, about 49.7 mph.
                maxSpeed = 80f;
                break;
            default:
                // about 224 mph
                maxSpeed = 360f;
                break;
        }

        return maxSpeed;
    }

    /**
     * Returns a per-sport multiplier that depends on the id, on speedInMph for the speed-based
     * sports, and on isMale for MOTORBIKING. Most branches assign a float and break, so the result
     * is widened from float at the end. STROLLING, CURLING, RIDING and GOLFING instead return a
     * double literal directly.
     */
    public static double calculateSportTypeCaloriesFactor(int sportTypeId, double speedInMph, float weight, boolean isMale) {
        float factor;

        switch (sportTypeId) {
            case SportType.SWIMMING:
                // mph -> km/h -> m/s
                final float speedMetersPerSecond = (float) speedInMph * 1.609344f / 3.6f;
                // Zero or negative speed skips the formula and uses the fixed 0.232 below.
                if (speedMetersPerSecond > 0) {
                    // m/s -> yards per minute
                    final float speedYardsPerMinute = speedMetersPerSecond * 65.6168f;
                    factor = 0.0037f * speedYardsPerMinute - 0.0006f;
                }
                else {
                    factor = 0.232f;
                }
                break;
            case SportType.SKATING:
            case SportType.ICE_SKATING:
                // Linear in speed: at 10 mph this is 0.1167 + 0.04 ≈ 0.157.
                factor = (float) (0.0116734 * speedInMph + 0.04);
                break;
            case SportType.RUNNING:
            case SportType.TREADMILL:
                // Quadratic in speed and reused, scaled, by ELLIPTICAL; at 6 mph it gives 0.0864 −
                // 0.0624 + 0.1408 = 0.1648.
                factor = (float) (0.0024 * speedInMph * speedInMph - 0.0104 * speedInMph + 0.1408);
                break;
            case SportType.STROLLING:
            case SportType.CURLING:
                // Returns directly, so this value skips the float narrowing applied to the
                // branches that break.
                return 0.06044439971446991;
            case SportType.BACK_COUNTRY_SKIING:
            case SportType.BIATHLON:
            case SportType.CROSSCOUNTRY_SKIING:
            case SportType.CROSS_SKATING:
                factor = (float) (0.0153 * speedInMph + 0.0619);
                break;
            case SportType.FRISBEE:
                factor = 0.053f;
                break;
            case SportType.SNOWBOARDING:
            case SportType.SKIING:
            case SportType.KITE_SKIING:
            case SportType.KITESURFING:
                // same as downhill-skiing
                factor = 0.106f;
                break;
            case SportType.MOTORBIKING:
                // The only branch that reads isMale.
                if (isMale) {
                    factor = 0.0166667f;
                }
                else {
                    factor = 0.015000029f;
                }
                break;
            case SportType.RIDING:
                return 0.1368888020515442;
            case SportType.RACECYCLING:
                // Exponential in speed: at 10 mph, 0.0201 × e^1.07 ≈ 0.0201 × 2.915 ≈ 0.0586.
                factor = (float) (0.0201 * Math.exp(0.1070 * speedInMph));
                break;
            case SportType.MOUNTAINBIKING:
                // At 10 mph, 0.0216 × e^1.44 ≈ 0.0216 × 4.221 ≈ 0.0912, which rises faster with
                // speed than the race cycling curve.
                factor = (float) (0.0216 * Math.exp(0.1440 * speedInMph));
                break;
            case SportType.CYCLING:
            case SportType.HANDBIKE:
            case SportType.ERGOMETER:
                // At 10 mph, 0.0207 × e^1.25 ≈ 0.0207 × 3.490 ≈ 0.0722. The curve has no cap, so
                // high speeds give large factors.
                factor = (float) (0.0207 * Math.exp(0.1250 * speedInMph));
                break;
            case SportType.SNOWSHOEING:
                factor = 0.166f;
                break;
            case SportType.HIKING:
                factor = 0.07f;
                break;
            case SportType.CLIMBING:
                factor = 0.183f;
                break;
            case SportType.GOLFING:
                return 0.08622200042009354;
            case SportType.BASKETBALL:
                factor = 0.194f;
                break;
            case SportType.SOCCER:
                factor = 0.1402f;
                break;
            case SportType.DIVING:
                factor = 0.15067f;
                break;
            case SportType.AMERICAN_FOOTBALL:
                factor = 0.1342f;
                break;
            case SportType.BASEBALL:
                factor = 0.08598f;
                break;
            case SportType.CROSSFIT:
                factor = 0.0926f;
                break;
            case SportType.DANCING:
            case SportType.ZUMBA:
                factor = 0.08378f;
                break;
            case SportType.ICE_HOCKEY:
                factor = 0.11464f;
                break;
            case SportType.SKATEBOARDING:
                factor = 0.084f;
                break;
            case SportType.GYMNASTICS:
                factor = 0.06667f;
                break;
            case SportType.RUGBY:
                factor = 0.16755f;
                break;
            case SportType.KAYAKING:
            case SportType.STANDUP_PADDELING:
                factor = 0.0992f;
                break;
            case SportType.WAKEBOARDING:
                factor = 0.1058f;
                break;
            case SportType.SAILING:
            case SportType.PARAGLIDING:
                factor = 0.0467f;
                break;
            case SportType.WINDSURFING:
            case SportType.SURFING:
                factor = 0.0507f;
                break;
            case SportType.PILATES:
                factor = 0.0542f;
                break;
            case SportType.VOLLEYBALL:
                factor = 0.0588f;
                break;
            case SportType.SQUASH:
                factor = 0.152f;
                break;
            case SportType.TABLE_TENNIS:
                factor = 0.070667f;
                break;
            case SportType.HANDBALL:
                factor = 0.1719f;
                break;
            case SportType.ELLIPTICAL:
                // The running and treadmill quadratic times 0.9; at 6 mph that is 0.1648 × 0.9 ≈
                // 0.148.
                factor = (float) ((0.0024 * speedInMph * speedInMph - 0.0104 * speedInMph + 0.1408) * 0.9);
                break;
            case SportType.ROWING:
                factor = (float) (0.0329 * speedInMph + 0.0338);
                break;
            case SportType.TENNIS:
            case SportType.BADMINTON:
                factor = 0.1151f;
                break;
            case SportType.YOGA:
                factor = 0.0578f;
                break;
            case SportType.AEROBICS:
                factor = 0.1154f;
                break;
            case SportType.MARTIAL_ARTS:
                factor = 0.108f;
                break;
            case SportType.STRENGTH_TRAINING:
                factor = 0.0926f;
                break;
            case SportType.SPINNING:
                factor = 0.1168f;
                break;
            case SportType.SLEDDING:
                factor = 0.1168f;
                break;
            default:
                // Fallback for ids without a case, including NORDICWALKING, OTHER, PUSHUP to
                // SQUATS and unknown ids. At 0 mph it is 0.0822; at 5 mph it is 0.2 − 0.1505 +
                // 0.0822 = 0.1317.
                factor = (float) (0.008 * speedInMph * speedInMph - 0.0301 * speedInMph + 0.0822);
                break;
        }

        return factor;
    }

    /**
     * Returns rootSport followed by bike-related ids, with a longer list for PRIORITY_INDOOR.
     * rootSport is placed first with no duplicate check, so passing CYCLING yields it twice.
     */
    public static int[] getAllSportTypesBike(int priority, int rootSport) {
        int[] sportTypes;

        if (priority == PRIORITY_INDOOR) {
            sportTypes = new int[]{rootSport, CYCLING, HANDBIKE, ERGOMETER, SPINNING, STRENGTH_TRAINING, SWIMMING};
        }
        else if (priority == PRIORITY_OUTDOOR) {
            sportTypes = new int[]{rootSport, CYCLING, HANDBIKE};
        }
        else {
            // Any other priority returns null, so callers must check before iterating.
            sportTypes = null;
        }

        return sportTypes;
    }

    /**
     * Determines if a sport type uses GPS
     *
     * @param sportType the sport type id
     * @return true if GPS is used, otherwise false
     */
    public static boolean usesGps(int sportType) {
        boolean returnValue;

        // Only the ids listed below report no GPS. Every other id falls to the default and reports
        // GPS use, including OTHER, ASK, SIXPACK_SPORT_TYPE_ID and unknown values. This set
        // differs from distanceIrrelevantSportTypes and the indoor list: ROWING and SWIMMING have
        // no GPS yet count distance, while SOCCER uses GPS but is distance-irrelevant.
        switch (sportType) {
            case (SportType.TREADMILL):
            case (SportType.ERGOMETER):
            case (SportType.ELLIPTICAL):
            case (SportType.ROWING):
            case (SportType.FRISBEE):
            case (SportType.STRENGTH_TRAINING):
            case (SportType.VOLLEYBALL):
            case (SportType.SWIMMING):
            case (SportType.AEROBICS):
            case (SportType.MARTIAL_ARTS):
            case (SportType.PILATES):
            case (SportType.BADMINTON):
            case (SportType.SQUASH):
            case (SportType.YOGA):
            case (SportType.TABLE_TENNIS):
            case (SportType.HANDBALL):
            case (SportType.BASKETBALL):
            case (SportType.SPINNING):
            case (SportType.CURLING):
            case (SportType.PUSHUP):
            case (SportType.SITUP):
            case (SportType.PULLUP):
            case (SportType.SQUATS):
            case (SportType.AMERICAN_FOOTBALL):
            case (SportType.BASEBALL):
            case (SportType.CROSSFIT):
            case (SportType.DANCING):
            case (SportType.ICE_HOCKEY):
            case (SportType.SKATEBOARDING):
            case (SportType.ZUMBA):
            case (SportType.GYMNASTICS):
            case (SportType.RUGBY):
                returnValue = false;
                break;
            default:
                returnValue = true;
        }

        return returnValue;
    }

    /**
     * Linear scan over a freshly built indoor array. The Integer argument is unboxed for each
     * comparison, so passing null throws a NullPointerException.
     */
    public static boolean isIndoorSportType(Integer sportTypeId) {
        boolean indoor = false;
        for (int id : getIndoorSportTypes()) {
            // Stops at the first match; ids absent from getIndoorSportTypes, such as ROWING or
            // SWIMMING, return false.
            if (id == sportTypeId) {
                indoor = true;
                break;
            }
        }
        return indoor;
    }
}
