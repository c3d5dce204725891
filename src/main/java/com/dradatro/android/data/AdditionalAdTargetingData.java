/*
 * Turns the most recent session summary into a flat map of text labels for ad targeting. Numeric
 * measurements are sorted into fixed ranges, and coded fields such as sport, weather, mood and
 * surface become text from string resources. load fetches the summary through
 * ContentProviderDataManager and passes it to processSessionSummary, which calls one helper for
 * each key. Each range helper tests ascending upper limits and takes the first one the value falls
 * below; most limits sit one above the top of their label. Sentinel values for missing data become
 * null entries, and the age group comes from UserSettings2 rather than from the session.
 */
package com.dradatro.android.data;

import android.content.Context;
import android.content.res.Resources;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "SpellCheckingInspection", "WeakerAccess" })
public class AdditionalAdTargetingData
{

    /**
     * Loads data of the current session summary that can be used for ad targeting.
     *
     * @param context the Context for obtaining resource strings
     * @return a mapping of the training data buckets, empty if there is no session summary
     */
    public static Map<String, String> load(Context context)
    {
        com.dradatro.android.data.bolt.SessionSummary latestSessionSummary = ContentProviderDataManager.getInstance(context).getLatestSessionSummary();
        return processSessionSummary(context, latestSessionSummary);
    }

    // A null summary gives an empty map rather than fourteen null entries.
    private static Map<String, String> processSessionSummary(Context context, com.dradatro.android.data.bolt.SessionSummary sessionSummary)
    {
        // Collections.emptyMap is immutable, so callers must not add entries to the map returned
        // when there is no summary.
        if (sessionSummary == null)
        {
            return Collections.emptyMap();
        }
        Resources res = context.getResources();
        // All fourteen keys are written even when a helper returns null, so a key being present
        // does not mean it has a value; HashMap accepts those null values.
        Map<String, String> returnValue = new HashMap<String, String>(15);
        returnValue.put("activity", getEnglishSportType(sessionSummary.getSportType(), res));
        returnValue.put("duration", getDurationBucket(sessionSummary.getDuration()));
        returnValue.put("distance", getDistanceBucket(sessionSummary.getDistance()));
        returnValue.put("calories", getCaloriesBucket(sessionSummary.getCalories()));
        returnValue.put("hydration", getHydrationBucket(sessionSummary.getDehydration()));
        // Pace is worked out from duration and distance rather than read from the summary.
        returnValue.put("pace", getPaceBucket(sessionSummary.getDuration(), sessionSummary.getDistance()));
        returnValue.put("speed", getSpeedBucket(sessionSummary.getAvgSpeed()));
        returnValue.put("weather", getEnglishWeather(sessionSummary.getAdditionalInfoWeather(), res));
        returnValue.put("mood", getEnglishMood(sessionSummary.getAdditionalInfoFeeling(), res));
        returnValue.put("heartrate", getHeartRateBucket(sessionSummary.getAvgHeartRate()));
        returnValue.put("temperature", getTemperatureBucket(sessionSummary.getAdditionalInfoTemperature()));
        returnValue.put("surface", getEnglishSurface(sessionSummary.getAdditionalInfoSurface(), res));
        returnValue.put("agegroup", getAgegroupBucket());
        // Elevation gain is truncated to whole metres before bucketing, so 250.9 still falls in
        // 0-250.
        returnValue.put("elevation_gain", getElevationGainBucket((int) sessionSummary.getElevationGain()));
        return returnValue;
    }

    private static String getDurationBucket(long durationMS)
    {
        // Integer division drops the milliseconds, and each limit is an exclusive upper bound in
        // seconds. Example: 1,799,999 ms becomes 1799 s, which is below 1800 and gives
        // 00:15:00-00:29:59; 10,800,000 ms is 10800 s, passes every check and gives
        // above_03:00:00.
        long duration = durationMS / 1000;
        if (duration < 60 * 15)
        {
            return "00:00:00-00:14:59";
        }
        if (duration < 60 * 30)
        {
            return "00:15:00-00:29:59";
        }
        if (duration < 60 * 60)
        {
            return "00:30:00-00:59:59";
        }
        if (duration < 60 * 90)
        {
            return "01:00:00-01:29:59";
        }
        if (duration < 60 * 120)
        {
            return "01:30:00-01:59:59";
        }
        if (duration < 60 * 180)
        {
            return "02:00:00-02:59:59";
        }
        return "above_03:00:00";
    }

    private static String getDistanceBucket(float distanceM)
    {
        // Truncates to whole kilometres before comparing, so 1999 m counts as 1 and falls in 0-1,
        // 2000 m counts as 2 and falls in 2-5, and 5999 m is still 5 and stays in 2-5.
        int distance = (int) (distanceM / 1000);
        if (distance < 2)
        {
            return "0-1";
        }
        if (distance < 6)
        {
            return "2-5";
        }
        if (distance < 11)
        {
            return "6-10";
        }
        if (distance < 21)
        {
            return "11-20";
        }
        if (distance < 31)
        {
            return "21-30";
        }
        if (distance < 41)
        {
            return "31-40";
        }
        if (distance < 51)
        {
            return "41-50";
        }
        if (distance < 101)
        {
            return "51-100";
        }
        return "above_100";
    }

    private static String getCaloriesBucket(int calories)
    {
        // Each limit is one above the top of its label: 100 calories gives 0-100 and 101 gives
        // 101-200; negative values also land in 0-100.
        if (calories < 101)
        {
            return "0-100";
        }
        if (calories < 201)
        {
            return "101-200";
        }
        if (calories < 501)
        {
            return "201-500";
        }
        if (calories < 1001)
        {
            return "501-1000";
        }
        return "above_1000";
    }

    private static String getHydrationBucket(int dehydration)
    {
        // -1 marks a missing dehydration value and gives a null entry instead of a range.
        if (dehydration == -1)
        {
            return null;
        }
        if (dehydration < 101)
        {
            return "0-100";
        }
        if (dehydration < 251)
        {
            return "101-250";
        }
        if (dehydration < 501)
        {
            return "251-500";
        }
        if (dehydration < 751)
        {
            return "501-750";
        }
        if (dehydration < 1001)
        {
            return "751-1000";
        }
        if (dehydration < 1251)
        {
            return "1001-1250";
        }
        if (dehydration < 1501)
        {
            return "1251-1500";
        }
        return "above_1500";
    }

    private static String getElevationGainBucket(int heightDifferenceM)
    {
        // Only upper limits are checked, so a negative gain also falls in 0-250.
        if (heightDifferenceM < 251)
        {
            return "0-250";
        }
        if (heightDifferenceM < 501)
        {
            return "251-500";
        }
        if (heightDifferenceM < 751)
        {
            return "501-750";
        }
        if (heightDifferenceM < 1001)
        {
            return "751-1000";
        }
        if (heightDifferenceM < 1501)
        {
            return "1001-1500";
        }
        // Like the other limits, this one is one above its label's top: 2000 still falls
        // in "1501-2000".
        if (heightDifferenceM < 2001)
        {
            return "1501-2000";
        }
        return "above_2000";
    }

    private static String getPaceBucket(long durationMS, float distanceM)
    {
        // A distance of 0 or -1 gives null, which also keeps the division below away from a zero
        // distance.
        if (distanceM == -1 || distanceM == 0)
        {
            return null;
        }
        // Dividing durationMS by kilometres gives milliseconds per kilometre, and the final /1000
        // turns that into whole seconds per kilometre. Example: 1,800,000 ms over 5000 m is
        // 1,800,000 / 5 = 360,000 ms, so 360 s; that is not below 360 but is below 480, giving
        // 07:59-06:00.
        long paceS = (long) (durationMS / (distanceM / 1000)) / 1000;
        if (paceS < 90)
        {
            return "below_01:30";
        }
        if (paceS < 105)
        {
            return "01:44-01:30";
        }
        if (paceS < 120)
        {
            return "01:59-01:45";
        }
        if (paceS < 180)
        {
            return "02:59-02:00";
        }
        if (paceS < 240)
        {
            return "03:59-03:00";
        }
        if (paceS < 300)
        {
            return "04:59-04:00";
        }
        if (paceS < 360)
        {
            return "05:59-05:00";
        }
        if (paceS < 480)
        {
            return "07:59-06:00";
        }
        // This limit is 601, so a pace of exactly 600 s per km still counts as 10:00-08:00.
        if (paceS < 601)
        {
            return "10:00-08:00";
        }
        return "above_10:00";
    }

    private static String getSpeedBucket(float speedKmH)
    {
        // A zero average speed gives null; the limits compare the float directly, so 10.9 km/h is
        // below 11 and lands in 5-10.
        if (speedKmH == 0)
        {
            return null;
        }
        if (speedKmH < 5)
        {
            return "below_5";
        }
        if (speedKmH < 11)
        {
            return "5-10";
        }
        if (speedKmH < 21)
        {
            return "11-20";
        }
        if (speedKmH < 31)
        {
            return "21-30";
        }
        if (speedKmH < 51)
        {
            return "31-50";
        }
        return "above_50";
    }

    private static String getHeartRateBucket(int heartRateBpm)
    {
        // A heart rate of 0 gives null. Example: 140 is below 141 and falls in 130-140, while 141
        // moves to 141-150.
        if (heartRateBpm == 0)
        {
            return null;
        }
        if (heartRateBpm < 130)
        {
            return "below_130";
        }
        if (heartRateBpm < 141)
        {
            return "130-140";
        }
        if (heartRateBpm < 151)
        {
            return "141-150";
        }
        if (heartRateBpm < 161)
        {
            return "151-160";
        }
        if (heartRateBpm < 171)
        {
            return "161-170";
        }
        return "above_170";
    }

    private static String getTemperatureBucket(float temperatureDeg)
    {
        // Any value below -299 is treated as no reading and gives null; the comparisons use the
        // float value, so 0.5 degrees is below 1 and falls in -20-0.
        if (temperatureDeg < -299)
        {
            return null;
        }
        if (temperatureDeg < -20)
        {
            return "below_-20";
        }
        if (temperatureDeg < 1)
        {
            return "-20-0";
        }
        if (temperatureDeg < 11)
        {
            return "1-10";
        }
        if (temperatureDeg < 21)
        {
            return "11-20";
        }
        if (temperatureDeg < 31)
        {
            return "21-30";
        }
        return "above_30";
    }

    private static String getAgegroupBucket()
    {
        // A user who is not logged in gets age 0, which, like any age under 13, leaves agegroup
        // null. Example: age 24 is below 25 and gives 18-24.
        int age = UserSettings2.getInstance().isLoggedIn() ? UserSettings2.getInstance().getAge() : 0;
        if (age < 13)
        {
            return null;
        }
        if (age < 18)
        {
            return "13-17";
        }
        if (age < 25)
        {
            return "18-24";
        }
        if (age < 35)
        {
            return "25-34";
        }
        if (age < 45)
        {
            return "35-44";
        }
        if (age < 55)
        {
            return "45-54";
        }
        return "above_54";
    }

    private static String getEnglishSportType(int sportType, Resources res)
    {
        // Because sportType falls back to the "other" resource, unknown sport codes come out as
        // that text and never as ad_criteria_unknown.
        int retId = Formatter.sportType(sportType);
        return res.getString(retId == 0 ? R.string.ad_criteria_unknown : retId);
    }

    private static String getEnglishMood(int feeling, Resources res)
    {
        // Feeling, weather and surface codes that the Formatter does not list come back as 0 and
        // are replaced by the ad_criteria_unknown text.
        int retId = Formatter.feelingsText(feeling);
        return res.getString(retId == 0 ? R.string.ad_criteria_unknown : retId);
    }

    private static String getEnglishWeather(int weather, Resources res)
    {
        int retId = Formatter.weatherText(weather);
        return res.getString(retId == 0 ? R.string.ad_criteria_unknown : retId);
    }

    private static String getEnglishSurface(int surface, Resources res)
    {
        int retId = Formatter.surfaceText(surface);
        return res.getString(retId == 0 ? R.string.ad_criteria_unknown : retId);
    }

    // Maps stored numeric codes to string resource ids. feelingsText, weatherText and surfaceText
    // return 0 for codes they do not list, while sportType starts from the "other" resource, so it
    // never returns 0.
    @SuppressWarnings("WeakerAccess")
    public static class Formatter
    {

        public static int feelingsText(int nValue)
        {

            int nStringID = 0;

            switch (nValue)
            {
                case 5:
                    nStringID = R.string.ad_criteria_feeling_good;
                    break;
                case 1:
                    nStringID = R.string.ad_criteria_feeling_awesome;
                    break;
                case 4:
                    nStringID = R.string.ad_criteria_feeling_injured;
                    break;
                case 3:
                    nStringID = R.string.ad_criteria_feeling_sluggish;
                    break;
                case 2:
                    nStringID = R.string.ad_criteria_feeling_soso;
                    break;
            }

            return nStringID;

        }

        public static int weatherText(int nValue)
        {

            int nStringID = 0;

            switch (nValue)
            {
                case 1:
                    nStringID = R.string.ad_criteria_weather_sunny;
                    break;
                case 2:
                    nStringID = R.string.ad_criteria_weather_cloudy;
                    break;
                case 3:
                    nStringID = R.string.ad_criteria_weather_rainy;
                    break;
                case 4:
                    nStringID = R.string.ad_criteria_weather_snowy;
                    break;
                case 5:
                    nStringID = R.string.ad_criteria_weather_night;
                    break;
            }

            return nStringID;

        }

        public static int surfaceText(int nValue)
        {

            int nStringID = 0;

            // Cases 2 and 3 appear out of order here: 2 maps to trail and 3 to offroad.
            switch (nValue)
            {
                case 1:
                    nStringID = R.string.ad_criteria_surface_city;
                    break;
                case 3:
                    nStringID = R.string.ad_criteria_surface_offroad;
                    break;
                case 2:
                    nStringID = R.string.ad_criteria_surface_trail;
                    break;
                case 4:
                    nStringID = R.string.ad_criteria_surface_mixed;
                    break;
                case 5:
                    nStringID = R.string.ad_criteria_surface_beach;
                    break;
            }

            return nStringID;

        }

        public static int sportType(int nValue)
        {

            // Starting from the "other" resource means any code without a case, such as 5, 12 or
            // 30, returns that text instead of 0.
            int nStringID = R.string.ad_criteria_sporttype_other;

            // The cases are not in numeric order, so search by value before adding a code; a
            // duplicate case label would not compile.
            switch (nValue)
            {
                case 1:
                    nStringID = R.string.ad_criteria_sporttype_running;
                    break;
                case 2:
                    nStringID = R.string.ad_criteria_sporttype_nordicwalking;
                    break;
                case 3:
                    nStringID = R.string.ad_criteria_sporttype_cycling;
                    break;
                case 4:
                    nStringID = R.string.ad_criteria_sporttype_mountainbiking;
                    break;
                case 7:
                    nStringID = R.string.ad_criteria_sporttype_hiking;
                    break;
                case 11:
                    nStringID = R.string.ad_criteria_sporttype_motorbiking;
                    break;
                case 6:
                    nStringID = R.string.ad_criteria_sporttype_skating;
                    break;
                case 19:
                    nStringID = R.string.ad_criteria_sporttype_strolling;
                    break;
                case 8:
                    nStringID = R.string.ad_criteria_sporttype_crosscountry_skiing;
                    break;
                case 13:
                    nStringID = R.string.ad_criteria_sporttype_snowshoeing;
                    break;
                case 9:
                    nStringID = R.string.ad_criteria_sporttype_skiing;
                    break;
                case 10:
                    nStringID = R.string.ad_criteria_sporttype_snowboarding;
                    break;
                case 20:
                    nStringID = R.string.ad_criteria_sporttype_riding;
                    break;
                case 14:
                    nStringID = R.string.ad_criteria_sporttype_treadmill;
                    break;
                case 15:
                    nStringID = R.string.ad_criteria_sporttype_ergometer;
                    break;
                case 16:
                    nStringID = R.string.ad_criteria_sporttype_elliptical;
                    break;
                case 17:
                    nStringID = R.string.ad_criteria_sporttype_rowing;
                    break;
                case 21:
                    nStringID = R.string.ad_criteria_sporttype_golfing;
                    break;
                case 22:
                    nStringID = R.string.ad_criteria_sporttype_racecycling;
                    break;
                case 23:
                    nStringID = R.string.ad_criteria_sporttype_tennis;
                    break;
                case 24:
                    nStringID = R.string.ad_criteria_sporttype_badminton;
                    break;
                case 25:
                    nStringID = R.string.ad_criteria_sporttype_squash;
                    break;
                case 26:
                    nStringID = R.string.ad_criteria_sporttype_yoga;
                    break;
                case 27:
                    nStringID = R.string.ad_criteria_sporttype_aerobics;
                    break;
                case 29:
                    nStringID = R.string.ad_criteria_sporttype_sailing;
                    break;
                case 31:
                    nStringID = R.string.ad_criteria_sporttype_pilates;
                    break;
                case 32:
                    nStringID = R.string.ad_criteria_sporttype_climbing;
                    break;
                case 33:
                    nStringID = R.string.ad_criteria_sporttype_frisbee;
                    break;
                case 34:
                    nStringID = R.string.ad_criteria_sporttype_strength_training;
                    break;
                case 18:
                    nStringID = R.string.ad_criteria_sporttype_swimming;
                    break;
                case 28:
                    nStringID = R.string.ad_criteria_sporttype_martial_arts;
                    break;
                case 35:
                    nStringID = R.string.ad_criteria_sporttype_volleyball;
                    break;
                case 36:
                    nStringID = R.string.ad_criteria_sporttype_handbike;
                    break;
                case 37:
                    nStringID = R.string.ad_criteria_sporttype_cross_skating;
                    break;
                case 38:
                    nStringID = R.string.ad_criteria_sporttype_soccer;
                    break;
                case 42:
                    nStringID = R.string.ad_criteria_sporttype_surfing;
                    break;
                case 43:
                    nStringID = R.string.ad_criteria_sporttype_kitesurfing;
                    break;
                case 44:
                    nStringID = R.string.ad_criteria_sporttype_kayaking;
                    break;
                case 45:
                    nStringID = R.string.ad_criteria_sporttype_basketball;
                    break;
                case 46:
                    nStringID = R.string.ad_criteria_sporttype_spinning;
                    break;
                case 47:
                    nStringID = R.string.ad_criteria_sporttype_paragliding;
                    break;
                case 48:
                    nStringID = R.string.ad_criteria_sporttype_wakeboarding;
                    break;
                case 50:
                    nStringID = R.string.ad_criteria_sporttype_diving;
                    break;
                case 51:
                    nStringID = R.string.ad_criteria_sporttype_table_tennis;
                    break;
                case 52:
                    nStringID = R.string.ad_criteria_sporttype_handball;
                    break;
                case 53:
                    nStringID = R.string.ad_criteria_sporttype_back_country_skiing;
                    break;
                case 54:
                    nStringID = R.string.ad_criteria_sporttype_ice_skating;
                    break;
                case 55:
                    nStringID = R.string.ad_criteria_sporttype_sledding;
                    break;
                case 58:
                    nStringID = R.string.ad_criteria_sporttype_curling;
                    break;
                case 60:
                    nStringID = R.string.ad_criteria_sporttype_biathlon;
                    break;
                case 61:
                    nStringID = R.string.ad_criteria_sporttype_kite_skiing;
                    break;
                case 67:
                    nStringID = R.string.ad_criteria_sporttype_american_football;
                    break;
                case 68:
                    nStringID = R.string.ad_criteria_sporttype_baseball;
                    break;
                case 69:
                    nStringID = R.string.ad_criteria_sporttype_crossfit;
                    break;
                case 70:
                    nStringID = R.string.ad_criteria_sporttype_dancing;
                    break;
                case 71:
                    nStringID = R.string.ad_criteria_sporttype_ice_hockey;
                    break;
                case 72:
                    nStringID = R.string.ad_criteria_sporttype_skateboaring;
                    break;
                case 73:
                    nStringID = R.string.ad_criteria_sporttype_zumba;
                    break;
                case 74:
                    nStringID = R.string.ad_criteria_sporttype_gymnastics;
                    break;
                case 75:
                    nStringID = R.string.ad_criteria_sporttype_rugby;
                    break;
                case 76:
                    nStringID = R.string.ad_criteria_sporttype_standup_paddeling;
                    break;
            }

            return nStringID;

        }
    }
}
