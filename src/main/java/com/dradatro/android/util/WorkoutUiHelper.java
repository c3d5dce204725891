package com.dradatro.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.dradatro.android.common.util.UnitFormatter;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import java.text.NumberFormat;

/**
 * Text and icons of workout values for the screens, in the user's units (metric/imperial and
 * Celsius/Fahrenheit, read on every call). The number formatting itself is {@link UnitFormatter}'s;
 * this class adds the overloads the screens call, the units, and the icon and label lookups.
 * Inputs: distances and elevations in metres, durations in milliseconds, paces in milliseconds per
 * kilometre, speeds in km/h, temperatures in Celsius.
 */
public final class WorkoutUiHelper {

    private WorkoutUiHelper() {
    }

    //region Duration and time

    public static String formatDuration(long millis) {
        return UnitFormatter.formatDuration(millis);
    }

    /**
     * The short form drops the hours when they are zero ("mm:ss").
     */
    public static String formatDuration(long millis, boolean shortFormat) {
        return UnitFormatter.formatDuration(millis, shortFormat, true);
    }

    public static String format(long millis) {
        return formatDuration(millis);
    }

    public static String formatTime(Context context, long timestamp) {
        return UnitFormatter.formatTime(context, timestamp);
    }

    public static String timeText(Context context, long timestamp) {
        return formatTime(context, timestamp);
    }

    /**
     * Date and clock time of a session start, with the year only when it is not the current one.
     */
    public static String formatStartTime(Context context, long timestamp) {
        return DateUtils.formatDateTime(context, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static String formatTimeAgo(Context context, long timestamp) {
        return UnitFormatter.formatTimeAgo(context, timestamp);
    }

    /**
     * "just now" and "n minutes ago" within the last day, otherwise the date and time.
     */
    public static String formatRecentDateTime(Context context, long timestamp) {
        if (System.currentTimeMillis() - timestamp < DateUtils.DAY_IN_MILLIS) {
            return formatTimeAgo(context, timestamp);
        }
        return formatStartTime(context, timestamp);
    }

    /**
     * "today", "yesterday", "3 days ago" ... within the last week, otherwise the date.
     */
    public static String formatRelativeDate(Context context, long timestamp) {
        long now = System.currentTimeMillis();
        if (now - timestamp < DateUtils.WEEK_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    //endregion

    //region Distance

    public static String formatDistance(float meters) {
        return UnitFormatter.formatDistance(meters);
    }

    public static String formatDistance(long meters) {
        return UnitFormatter.formatDistance(meters);
    }

    public static String formatDistance(float meters, int fractionDigits) {
        return UnitFormatter.formatDistance(meters, fractionDigits);
    }

    public static String format(float meters) {
        return formatDistance(meters);
    }

    /**
     * With the unit ("5.00 km").
     */
    public static String formatDistance(float meters, Context context) {
        return UnitFormatter.formatDistanceWithUnit(meters, context);
    }

    /**
     * With the unit, at most the given number of fraction digits.
     */
    public static String formatDistance(float meters, int fractionDigits, Context context) {
        return UnitFormatter.formatDistanceWithUnit(meters, fractionDigits, context);
    }

    public static String formatDistanceWithUnit(float meters, Context context) {
        return UnitFormatter.formatDistanceWithUnit(meters, context);
    }

    public static String formatDistanceWithUnit(float meters, int fractionDigits, Context context) {
        return UnitFormatter.formatDistanceWithUnit(meters, fractionDigits, context);
    }

    public static String formatDistanceWithDecimals(float meters, int fractionDigits, Context context) {
        return UnitFormatter.formatDistanceWithUnit(meters, fractionDigits, context);
    }

    public static String formatValue(float meters, int fractionDigits, Context context) {
        return UnitFormatter.formatDistanceWithUnit(meters, fractionDigits, context);
    }

    public static String formatRemainingDistance(float meters, Context context) {
        return UnitFormatter.formatDistanceWithUnit(Math.max(0f, meters), context);
    }

    /**
     * Axis label: one fraction digit, no unit.
     */
    public static String formatDistanceLabel(float meters, Context context) {
        return UnitFormatter.formatDistance(meters, 1);
    }

    public static String formatSplitDistance(float meters, int fractionDigits) {
        return UnitFormatter.formatDistance(Math.round(meters), fractionDigits);
    }

    public static String getDistanceUnit(Context context) {
        return UnitFormatter.distanceUnit(context);
    }

    public static String distanceUnit(Context context) {
        return UnitFormatter.distanceUnit(context);
    }

    //endregion

    //region Elevation

    public static String formatElevation(float meters) {
        return UnitFormatter.formatElevation(meters);
    }

    public static String formatElevation(int meters) {
        return UnitFormatter.formatElevation(meters);
    }

    /**
     * With the unit ("120 m").
     */
    public static String formatElevation(float meters, Context context) {
        return UnitFormatter.formatElevationWithUnit(meters, context);
    }

    public static String formatElevationWithUnit(float meters, Context context) {
        return UnitFormatter.formatElevationWithUnit(meters, context);
    }

    public static String elevationUnit(Context context) {
        return UnitFormatter.elevationUnit(context);
    }

    /**
     * A gradient in percent, one fraction digit and the sign of a descent.
     */
    public static String formatGradient(double percent) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(1);
        return format.format(percent) + " %";
    }

    //endregion

    //region Pace and speed

    public static String formatPace(float pace) {
        return UnitFormatter.formatPace(pace);
    }

    public static String formatPace(long pace) {
        return UnitFormatter.formatPace(pace);
    }

    /**
     * With the unit ("05:30 min/km").
     */
    public static String formatPace(float pace, Context context) {
        return UnitFormatter.formatPaceWithUnit(pace, context);
    }

    public static String formatPaceValue(long pace) {
        return UnitFormatter.formatPace(pace);
    }

    public static String formatSplitPace(float pace) {
        return UnitFormatter.formatPace(pace);
    }

    /**
     * Pace of the running session; none yet (null, zero or endless) shows as "--:--".
     */
    public static String formatCurrentPace(Number pace) {
        if (pace == null || pace.floatValue() <= 0f || Float.isInfinite(pace.floatValue()) || Float.isNaN(pace.floatValue())) {
            return "--:--";
        }
        return UnitFormatter.formatPace(pace.floatValue());
    }

    public static String formatSpeed(float speed) {
        return UnitFormatter.formatSpeed(speed);
    }

    public static String formatSpeed(float speed, boolean showDecimals) {
        return UnitFormatter.formatSpeed(speed, showDecimals);
    }

    /**
     * With the unit ("24.5 km/h").
     */
    public static String formatSpeed(float speed, Context context) {
        return UnitFormatter.formatSpeedWithUnit(speed, context);
    }

    public static String formatSpeedWithUnit(float speed, Context context) {
        return UnitFormatter.formatSpeedWithUnit(speed, context);
    }

    public static String formatCurrentSpeed(Number speed) {
        return UnitFormatter.formatSpeed(speed == null ? 0f : speed.floatValue());
    }

    public static String formatWindSpeedWithUnit(float speed, Context context) {
        return UnitFormatter.formatSpeedWithUnit(speed, context);
    }

    public static String getSpeedUnit(Context context) {
        return UnitFormatter.speedUnit(context);
    }

    public static String speedUnit(Context context) {
        return UnitFormatter.speedUnit(context);
    }

    /**
     * The pace range of a training plan interval constraint.
     */
    public static String formatConstraintRange(Context context, float minPace, float maxPace) {
        return UnitFormatter.formatPaceRange(context, minPace, maxPace);
    }

    //endregion

    //region Heart rate, cadence, steps, calories, weather

    public static String formatBpm(int bpm) {
        return UnitFormatter.formatBpm(bpm);
    }

    public static String formatBpmWithUnit(int bpm, Context context) {
        return UnitFormatter.formatBpmWithUnit(bpm, context);
    }

    public static String bpmUnit(Context context) {
        return UnitFormatter.bpmUnit(context);
    }

    public static String formatHeartRate(int bpm) {
        return UnitFormatter.formatBpm(bpm);
    }

    public static String formatHeartRate(int bpm, Context context) {
        return UnitFormatter.formatBpmWithUnit(bpm, context);
    }

    public static String formatHeartRateRange(int from, int to, Context context) {
        return UnitFormatter.formatBpmRange(from, to, context);
    }

    public static String formatHeartRateAbove(int bpm, Context context) {
        return "> " + UnitFormatter.formatBpmWithUnit(bpm, context);
    }

    /**
     * Revolutions per minute; none shows as "-".
     */
    public static String getCadenceString(int rpm) {
        return UnitFormatter.formatBpm(rpm);
    }

    public static String formatStepFrequency(float stepsPerMinute, Context context) {
        return UnitFormatter.formatStepRateWithUnit(stepsPerMinute, context);
    }

    public static String formatCalories(int kcal) {
        return UnitFormatter.formatInt(kcal);
    }

    public static String formatCalories(int kcal, boolean shortLabel, Context context) {
        return UnitFormatter.formatCalories(kcal, shortLabel, context);
    }

    public static String caloriesLabel(Context context) {
        return UnitFormatter.caloriesLabel(context);
    }

    /**
     * Fluid loss in millilitres, in millilitres or ounces with the unit.
     */
    public static String formatDehydration(int milliLitres, Context context) {
        return UnitFormatter.formatVolumeWithUnit(milliLitres, context);
    }

    /**
     * A whole percent value (25 gives "25%").
     */
    public static String formatPercent(float percent) {
        return UnitFormatter.formatPercent(Math.round(percent));
    }

    public static String formatHumidity(int percent) {
        return UnitFormatter.formatPercentOptional(percent).toString();
    }

    public static String humidityString(int percent) {
        return formatHumidity(percent);
    }

    /**
     * The temperature in the user's unit, without it; "" for none (below absolute zero).
     */
    public static String formatTemperature(float celsius, int decimals) {
        return UnitFormatter.formatTemperature(celsius, decimals).toString();
    }

    /** The temperature in the user's unit, with the unit; the same as temperatureText. */
    public static String formatTemperature(float celsius, int decimals, Context context) {
        return temperatureText(celsius, decimals, context);
    }

    public static String temperatureText(float celsius, int decimals, Context context) {
        return UnitFormatter.formatTemperatureWithUnit(celsius, decimals, context).toString();
    }

    public static CharSequence temperatureUnit(Context context) {
        return UnitFormatter.temperatureUnit(context);
    }

    public static CharSequence formatRating(float rating, Context context) {
        return UnitFormatter.formatRating(rating, context);
    }

    //endregion

    //region Icons and labels

    public static int getSportTypeIcon(int sportType, Context context) {
        return UnitFormatter.sportTypeIconResId(sportType, context);
    }

    public static int getSportTypeIconResId(int sportType, Context context) {
        return UnitFormatter.sportTypeIconResId(sportType, context);
    }

    public static int sportTypeIconResId(int sportType, Context context) {
        return UnitFormatter.sportTypeIconResId(sportType, context);
    }

    /**
     * The icon of a workout type; the basic workout icon for a missing or other type.
     */
    public static int getWorkoutTypeIcon(WorkoutType.Type type, WorkoutType.SubType subType) {
        if (type == null) {
            return R.drawable.ic_workout_basic;
        }
        switch (type) {
            case WorkoutWithGoal:
                return R.drawable.ic_workout_goal;
            case GhostMode:
            case Route:
                return R.drawable.ic_workout_route;
            case Interval:
                return R.drawable.ic_workout_interval;
            case StoryRun:
                return R.drawable.ic_storyrunning_white;
            case TrainingPlan:
                return R.drawable.ic_workout_training_plan;
            default:
                if (subType == WorkoutType.SubType.distanceTime) {
                    return R.drawable.ic_workout_distance_duration;
                }
                return R.drawable.ic_workout_basic;
        }
    }

    /**
     * The drawable id of the workout type's icon, as {@link #getWorkoutTypeIcon}.
     */
    public static int getWorkoutTypeId(WorkoutType.Type type, WorkoutType.SubType subType) {
        return getWorkoutTypeIcon(type, subType);
    }

    /**
     * The name of an interval intensity (see WorkoutInterval.intensity): 0 slow, 1 steady,
     * 2 fast and those that run at a given pace; the breaks and warm-up/cool-down are slow ones.
     */
    public static int getIntensityNameResource(int intensity) {
        switch (intensity) {
            case 1:
            case 9:
                return R.string.intensity_steady;
            case 2:
            case 6:
            case 7:
            case 10:
                return R.string.intensity_fast;
            default:
                return R.string.intensity_slow;
        }
    }

    public static int getIntensityNameResId(int intensity) {
        return getIntensityNameResource(intensity);
    }

    public static int getFeelingIcon(int feeling) {
        return UnitFormatter.feelingIconResId(feeling, false);
    }

    public static int getFeelingString(int feeling) {
        return UnitFormatter.feelingStringResId(feeling);
    }

    /**
     * Weather codes 1 sunny, 2 cloudy, 3 rainy, 4 snowy, 5 night; 0 for none.
     */
    public static int getWeatherIcon(int weather) {
        switch (weather) {
            case 1:
                return R.drawable.ic_weather_1;
            case 2:
                return R.drawable.ic_weather_2;
            case 3:
                return R.drawable.ic_weather_3;
            case 4:
                return R.drawable.ic_weather_4;
            case 5:
                return R.drawable.ic_weather_5;
            default:
                return 0;
        }
    }

    public static int getWeatherString(int weather) {
        switch (weather) {
            case 1:
                return R.string.weather_sunny;
            case 2:
                return R.string.weather_cloudy;
            case 3:
                return R.string.weather_rainy;
            case 4:
                return R.string.weather_snowy;
            case 5:
                return R.string.weather_night;
            default:
                return 0;
        }
    }

    /**
     * Surface codes 1 city, 2 trail, 3 off-road, 4 mixed, 5 beach; 0 for none.
     */
    public static int getSurfaceIcon(int surface) {
        switch (surface) {
            case 1:
                return R.drawable.ic_surface_1;
            case 2:
                return R.drawable.ic_surface_2;
            case 3:
                return R.drawable.ic_surface_3;
            case 4:
                return R.drawable.ic_surface_4;
            case 5:
                return R.drawable.ic_surface_5;
            default:
                return 0;
        }
    }

    public static int getSurfaceString(int surface) {
        switch (surface) {
            case 1:
                return R.string.surface_city;
            case 2:
                return R.string.surface_trail;
            case 3:
                return R.string.surface_offroad;
            case 4:
                return R.string.surface_mixed;
            case 5:
                return R.string.surface_beach;
            default:
                return 0;
        }
    }

    /**
     * The coloured surface icon, as shown on a geotagged photo.
     */
    public static int getTerrainImage(int surface) {
        switch (surface) {
            case 1:
                return R.drawable.ic_surface_1_multi;
            case 2:
                return R.drawable.ic_surface_2_multi;
            case 3:
                return R.drawable.ic_surface_3_multi;
            case 4:
                return R.drawable.ic_surface_4_multi;
            case 5:
                return R.drawable.ic_surface_5_multi;
            default:
                return 0;
        }
    }

    //endregion

    //region User

    public static String getUserDisplayName(Context context) {
        return getUserDisplayName(context, true);
    }

    /**
     * The user's first name, and the last name as well when asked for.
     */
    public static String getUserDisplayName(Context context, boolean withLastName) {
        UserSettings2 settings = UserSettings2.getInstance();
        String first = settings.firstName.get();
        String last = settings.lastName.get();
        StringBuilder name = new StringBuilder(first == null ? "" : first.trim());
        if (withLastName && last != null && last.trim().length() > 0) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(last.trim());
        }
        return name.toString();
    }

    //endregion
}
