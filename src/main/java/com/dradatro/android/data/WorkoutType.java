/*
 * Describes one workout setup, made of a main Type, a goal SubType and two numeric goal values,
 * and turns it into display text and a 0–100 difficulty score. For display, getWorkoutString
 * chooses between the plain type label from getWorkoutTypeString, the goal summary from
 * getStringForDialog and the indoor device name. getStringForDialog fills localized format strings
 * from a metric or an imperial array. Units come from two places: the instance isMetric flag,
 * which is fixed when the object is built or set, and the user setting, which is read at each
 * call. The nested enums map numeric codes to constants through lookup tables.
 */
package com.dradatro.android.data;

import android.content.Context;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.WorkoutUiHelper;

import minezo.binding.Utility;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class WorkoutType
{
    /**
     * The easy and hard value for each goal kind mark the two ends of the 0–100 scale in
     * getDifficulty; for time and pace the hard value is the smaller one, so those divisors come
     * out negative.
     */
    private static final int THRESHOLD_DIFFICULTY_CALORIES_EASY = 200;
    private static final int THRESHOLD_DIFFICULTY_CALORIES_HARD = 1000;
    private static final int THRESHOLD_DIFFICULTY_DISTANCE_EASY = 3000; // in m
    private static final int THRESHOLD_DIFFICULTY_DISTANCE_HARD = 9000;
    /**
     * Pace thresholds are in milliseconds per kilometre, the unit the distanceTime branch of
     * getDifficulty converts to.
     */
    private static final int THRESHOLD_DIFFICULTY_PACE_EASY = 480000;
    private static final int THRESHOLD_DIFFICULTY_PACE_HARD = 240000;
    /**
     * Time thresholds are in milliseconds, the same unit getTimeString reads from subTypeData1.
     */
    private static final int THRESHOLD_DIFFICULTY_TIME_EASY = 7200000;
    private static final int THRESHOLD_DIFFICULTY_TIME_HARD = 600000;

    private SubType subType;
    private Type workoutType;
    /**
     * Primary goal value: metres for distance goals, milliseconds for time goals and a count for
     * calorie goals.
     */
    private float subTypeData1 = 0;
    /**
     * Secondary value in milliseconds: the pace time per kilometre, or the target duration for
     * distanceTime and GhostRun goals.
     */
    private int subTypeData2 = 0;
    private String description;
    /**
     * Picks the format-string array in getStringForDialog and the pace conversion in
     * getSubType2DataFormatted; the other unit choices read UserSettings2 at call time, so the two
     * sources can differ.
     */
    private boolean isMetric;
    private boolean isDefaultWorkout = false;
    /**
     * Stays -1 until setDbId is called.
     */
    private int dbId = -1;


    /**
     * Leaves workoutType null, isMetric false and both data values zero, so the type label methods
     * return "" until setWorkoutType is called.
     */
    public WorkoutType(SubType subType)
    {
        this.subType = subType;
    }

    public WorkoutType(Type workoutType, SubType subType, float data1, int data2, String description, boolean isMetric)
    {
        this.workoutType = workoutType;
        this.subType = subType;
        this.subTypeData1 = data1;
        this.subTypeData2 = data2;
        this.description = description;
        this.isMetric = isMetric;
    }

    /**
     * Reads the unit system once, here; later changes to the user setting do not update isMetric.
     */
    public WorkoutType ()
    {
        this(null, null, 0, 0, "", UserSettings2.getInstance().isMetricUnitSystem());
    }

    /**
     * Every type other than the three listed, including ManualEntry and Indoor, falls back to the
     * basic workout label.
     */
    public static int getStringResourceId(Type workoutType){
        switch (workoutType){
            case BasicWorkout: return R.string.basic_workout;
            case WorkoutWithGoal: return R.string.goal_workout;
            case Interval: return R.string.interval;
            default: return R.string.basic_workout;
        }
    }

    /**
     * Labels only the main type. WorkoutWithGoal uses the short goal string here rather than
     * goal_workout, Indoor shows the subtype name, and GhostMode, Route and StoryRun give "".
     */
    public String getWorkoutTypeString(Context context)
    {
        if(this.workoutType == null)
        {
            return "";
        }
        switch (this.workoutType)
        {
            case BasicWorkout:
                return context.getString(R.string.basic_workout);
            case WorkoutWithGoal:
                return context.getString(R.string.goal);
            case Interval:
                return context.getString(R.string.interval);
            case ManualEntry:
                return context.getString(R.string.manual_entry);
            case TrainingPlan:
                return context.getString(R.string.training_plan);
            case Indoor:
                return getIndoorTypeString(context);
            default:
                return "";
        }
    }
    
    /**
     * For goal workouts this defers to getStringForDialog, which calls back here only for non-goal
     * types, so the two methods cannot recurse into each other.
     */
    public String getWorkoutString(Context context)
    {
        if(this.workoutType == null || context == null)
        {
            return "";
        }
        switch (this.workoutType)
        {
            case BasicWorkout:
            case Interval:
            case ManualEntry:
            case GhostMode:
                return getWorkoutTypeString(context);

            case WorkoutWithGoal:
                return getStringForDialog(context);

            case TrainingPlan:
                return getWorkoutTypeString(context);

            case Indoor:
                return getIndoorTypeString(context);

            default:
                return "";
        }
    }

    /**
     * LifeFitness is the only subtype with an indoor name; every other subtype gives "".
     */
    private String getIndoorTypeString(Context context)
    {
        if (subType == null) return "";
        switch (subType)
        {
            case LifeFitness: return context.getString(R.string.life_fitness);
            default: return "";
        }
    }

    /**
     * A pace goal shows only its formatted pace. When both values are positive they are joined as
     * "first | second", and when only the first is positive it is shown alone. In all other cases
     * the subtype label is returned.
     */
    private String getWorkoutWithGoalString(Context context)
    {
        if (workoutType == null) return "";
        if (subType == SubType.pace)
        {
            return getSubType2DataFormatted(context);
        }
        else if (subTypeData1 > 0 && subTypeData2 > 0)
        {
            return getSubType1DataFormatted(context) + " | " + getSubType2DataFormatted(context);
        }
        else if (subTypeData1 > 0)
        {
            return getSubType1DataFormatted(context);
        }
        else if (subTypeData1 > 0 || subTypeData2 > 0)
        {
            return getWorkoutSubTypeString(context);
        }
        return getWorkoutSubTypeString(context);
    }

    /**
     * Distance values under 1000 are printed as stored, with meter_short or feet_short chosen by
     * the user setting, so 500 gives "500.0". From 1000 up, the value is truncated to whole
     * kilometres (5400 gives 5) or divided by UpsellConfig.scaleFactor for miles.
     */
    private String getSubType1DataFormatted(Context context)
    {
        if (subType == null) return "";
        switch (subType)
        {
            case time: return getTimeString((int)subTypeData1, true);
            case calories: return String.valueOf((int)this.subTypeData1) + " " + context.getString(R.string.calories_short);
            case distance:
            case distanceTime:
            {
                boolean useMetric = UserSettings2.getInstance().isMetricUnitSystem();
                String unit = context.getString(useMetric ? R.string.meter_short : R.string.feet_short);
                if (subTypeData1 < 1000)
                {
                    return String.valueOf(subTypeData1) + " " + unit;
                }
                unit = context.getString(useMetric ? R.string.km_short : R.string.miles_short);
                return String.valueOf((int) (useMetric ? subTypeData1 / 1000 : subTypeData1 / UpsellConfig.scaleFactor)) + " " + unit;
            }
            case pace: return getTimeString((int)subTypeData1, false);
            default: return "";
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the leftover milliseconds. For
     * example, 3725000 gives 01:02:05, and with showHours false and under an hour, 125000 gives
     * 02:05. Hours do not wrap, so 90000000 gives 25:00:00.
     */
    private String getTimeString(int time, boolean showHours)
    {
        int mSeconds = time / 1000;
        int hours = mSeconds / 3600;
        int min = (mSeconds / 60) % 60;
        int sec = mSeconds % 60;
        if (!showHours && hours == 0)
        {
            return String.format("%02d:%02d", min, sec);
        }
        return String.format("%02d:%02d:%02d",hours, min, sec);
    }

    private String getSubType2DataFormatted(Context context)
    {
        if (subType == null) return "";
        switch (subType)
        {
            case time: return "";

            case calories:
            case distance:
            // Imperial pace scales the per-kilometre time by 1.609344 kilometres per mile and
            // rounds up, so 300000 becomes 482804 and is shown as 08:02.
            case pace: return isMetric ? getTimeString(subTypeData2, false) : getTimeString((int)Math.ceil(subTypeData2 * 1.609344f), false);
            // The distanceTime target duration keeps its hours field, unlike pace.
            case distanceTime: return getTimeString(subTypeData2, true);

            default: return "";
        }
    }

    /**
     * Returns null, not "", for subtypes without a label: LifeFitness, GhostRun and Speed.
     */
    public String getWorkoutSubTypeString(final Context context)
    {
        switch (subType)
        {
            case time:
                return context.getString(R.string.time);
            case distance:
                return context.getString(R.string.distance);
            case calories:
                return context.getString(R.string.calories);
            case pace:
                return context.getString(R.string.pace);
            case distanceTime:
                return context.getString(R.string.distance_and_time);
            default:
                return null;
        }
    }

    public Type getWorkoutType()
    {
        return workoutType;
    }

    public void setWorkoutType(Type workoutType)
    {
        this.workoutType = workoutType;
    }

    public SubType getSubType()
    {
        return subType;
    }

    public void setSubType(SubType subType)
    {
        this.subType = subType;
    }

    public float getSubTypeData1()
    {
        return subTypeData1;
    }

    public void setSubTypeData1(float subTypeData1)
    {
        this.subTypeData1 = subTypeData1;
    }

    public int getSubTypeData2()
    {
        return subTypeData2;
    }

    public void setSubTypeData2(int subTypeData2)
    {
        this.subTypeData2 = subTypeData2;
    }

    public String getDescription()
    {
        // Never returns null; a null description reads as "".
        return description == null ? "" : description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Treats the description as the name of a string resource, resolves it through
     * Utility.resolveResourceId and returns that text; a null or empty description gives null.
     */
    public String getDescriptionFormatted(Context context)
    {
        if (description != null && !description.equals(""))
        {
            String resourceName = description;
            int stringId = Utility.resolveResourceId(resourceName, context, "string");
            String result;
            if ((result = context.getString(stringId)) == null) return null;
            return result;
        }
        else
        {
            return null;
        }
    }

    @Override
    public String toString() {
        // A null type or subtype prints an empty name and code rather than failing.
        return "workoutType: " + (workoutType != null ? workoutType.name() : "") + "(" + (workoutType != null ? workoutType.getCode() : "") + ")" +
                ", subType: " + (subType != null ? subType.name() : "") + "(" + (subType != null ? subType.getCode() : "") + ")" +
                ", data1: " + subTypeData1 +
                ", data2: " + subTypeData2;
    }

    /**
     * Codes do not follow declaration order, so getCode() and ordinal() differ; getType maps a
     * code back to its constant.
     */
    public enum Type
    {
        BasicWorkout(2), WorkoutWithGoal(1), ManualEntry(3),
        @Deprecated GhostMode(4), @Deprecated Route(5),
        Indoor(6),
        Interval(7), @Deprecated StoryRun(8),
        TrainingPlan(9);

        /**
         * Filled once by the static block below; each code is unique, so no entry overwrites
         * another.
         */
        private static final Map<Integer, Type> lookup = new HashMap<>();

        private int code = -1;

        static
        {
            for (Type type : EnumSet.allOf(Type.class))
            {
                lookup.put(type.getCode(), type);
            }
        }

        Type(int code)
        {
            this.code = code;
        }

        /**
         * Returns null for a code no constant has, such as 0 or 10.
         */
        public static Type getType(int status)
        {
            return lookup.get(status);
        }

        public int getCode()
        {
            return code;
        }
    }

    public enum SubType
    {
        distanceTime(0), pace(1), distance(2), time(3), calories(4),
        LifeFitness(5), GhostRun(6),
        Speed(7);

        private static final Map<Integer, SubType> lookup = new HashMap<>();

        private int code = -1;

        static
        {
            for (SubType type : EnumSet.allOf(SubType.class))
            {
                lookup.put(type.getCode(), type);
            }
        }

        SubType(int code)
        {
            this.code = code;
        }

        /**
         * Returns null for any code outside 0–7.
         */
        public static SubType getSubType(int statusId)
        {
            return lookup.get(statusId);
        }

        public int getCode()
        {
            return code;
        }
    }

    /**
     * Non-goal types go back to getWorkoutString. Goal text is built from indexed format strings:
     * 0 for distance and time, 1 for pace, 2 for distance, 3 for time and 4 for calories. Index 5
     * takes a kilometre distance and index 6 a mile distance.
     */
    public String getStringForDialog(Context context){
        if(this.workoutType != Type.WorkoutWithGoal)
        {
            return this.getWorkoutString(context);
        }
        // The array follows the instance isMetric flag, while the distance branches below convert
        // units using the user setting.
        String[] string_array =this.isMetric ? context.getResources().getStringArray(R.array.workout_format_strings_metric) :
                context.getResources().getStringArray(R.array.workout_format_strings_imperial);

        switch (this.subType){
            case time:
                // For 5400000 ms, the hours are (int)1.5 = 1 and the remainder 1800000 / 60000
                // gives 30 minutes.
                return String.format(string_array[3], (int) (this.subTypeData1 / (3600 * 1000f)), (int) (this.subTypeData1 % (3600 * 1000f)) / (60 * 1000));
            case distance:
                // Converts metres to a float distance: 5000 gives 5.0 km or about 3.107 miles.
                String text = string_array[2];
                if(UserSettings2.getInstance().isMetricUnitSystem())
                    return String.format(text, this.subTypeData1 / 1000f);
                else
                    return String.format(text, this.subTypeData1 / 1609.344f);
            case calories:
                return String.format(string_array[4], (int)subTypeData1);
            case GhostRun:
            {
                float distance;
                String formatString;
                if(UserSettings2.getInstance().isMetricUnitSystem())
                {
                    formatString = string_array[5];
                    distance = this.subTypeData1 / 1000f;
                }
                else
                {
                    distance = this.subTypeData1 / 1609.344f;
                    formatString = string_array[6];
                }
                // Passes the distance together with subTypeData2, turned into a duration text by
                // WorkoutUiHelper.
                return String.format(formatString, distance, WorkoutUiHelper.formatDuration((long) this.subTypeData2));
            }
            case pace:
                // A pace of 330000 ms splits into 5 minutes and 30 seconds.
                return String.format(string_array[1], this.subTypeData2 / 60000, (this.subTypeData2  % 60000) / 1000);
            case distanceTime:
                // imperial 5k and 10k goals keep the kilometre format string
                float distance;
                String formatString = string_array[0];
                if (UserSettings2.getInstance().isMetricUnitSystem())
                {
                    distance = this.subTypeData1 / 1000f;
                }
                else
                {
                    if (this.subTypeData1 == 5000f)
                    {
                        distance = this.subTypeData1 / 1000f;
                        formatString = string_array[5];
                    }
                    else if (this.subTypeData1 == 10000f)
                    {
                        distance = this.subTypeData1 / 1000f;
                        formatString = string_array[5];
                    }
                    else
                    {
                        distance = this.subTypeData1 / 1609.344f;
                    }
                }
                // The target duration is passed as whole minutes, truncated, so 1830000 gives 30.
                return String.format(formatString, distance, this.subTypeData2 / 60000);
            case Speed:
                // Metres divided by seconds gives metres per second, and multiplying by 3.6 gives
                // km/h. For example, 10000 m in 1800000 ms gives 20 before WorkoutUiHelper formats
                // it and adds its unit.
                return WorkoutUiHelper.formatSpeed(this.subTypeData1 / ((float) this.subTypeData2 / 1000) * 3.6f, false) + " " + WorkoutUiHelper.getSpeedUnit(context);
        }
        // Subtypes with no case above, such as LifeFitness, give "".
        return "";
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public boolean isDefaultWorkout() {
        return isDefaultWorkout;
    }

    public void setDefaultWorkout(boolean isDefaultWorkout) {
        this.isDefaultWorkout = isDefaultWorkout;
    }

    public boolean isMetric() {
        return isMetric;
    }

    public void setMetric(boolean metric) {
        isMetric = metric;
    }

    /**
     * @return workout difficulty between 0 and 100
     */
    public int getDifficulty()
    {
        // Each goal value is placed linearly between its easy and hard threshold and clamped to
        // 0–100 by shapeDifficulty; time and distance results are then flipped by
        // reverseDifficulty.
        switch (this.subType)
        {
            case time:
                // For 3600000 ms, (3600000 - 7200000) / (600000 - 7200000) * 100 = 54.5, which
                // truncates to 54 and reverses to 46. 7200000 ends at 100 and 600000 ends at 0.
                return reverseDifficulty(shapeDifficulty((int) ((subTypeData1 - THRESHOLD_DIFFICULTY_TIME_EASY) / (float) (THRESHOLD_DIFFICULTY_TIME_HARD - THRESHOLD_DIFFICULTY_TIME_EASY) * 100)));
            case distance:
                // The inversion happens twice. 6000 m gives 100 - 50 = 50, reversed to 50; 9000 m
                // gives 0, reversed to 100; 3000 m gives 100, reversed to 0.
                return reverseDifficulty(shapeDifficulty((int) (100 - (subTypeData1 - THRESHOLD_DIFFICULTY_DISTANCE_EASY) / (float) (THRESHOLD_DIFFICULTY_DISTANCE_HARD - THRESHOLD_DIFFICULTY_DISTANCE_EASY)*100)));
            case calories:
                // 600 calories gives 400 / 800 * 100 = 50.
                return shapeDifficulty((int) ((subTypeData1 - THRESHOLD_DIFFICULTY_CALORIES_EASY) / (float) (THRESHOLD_DIFFICULTY_CALORIES_HARD - THRESHOLD_DIFFICULTY_CALORIES_EASY)*100));
            case pace:
                // Pace is read from subTypeData2: 360000 ms per km gives -120000 / -240000 * 100 =
                // 50, so faster paces score higher.
                return shapeDifficulty((int) ((subTypeData2 - THRESHOLD_DIFFICULTY_PACE_EASY) / (float) (THRESHOLD_DIFFICULTY_PACE_HARD - THRESHOLD_DIFFICULTY_PACE_EASY)*100));
            case distanceTime:
                // multiply by 1000 to convert milliseconds per meter to milliseconds per kilometer
                return shapeDifficulty((int) (((subTypeData2 / subTypeData1*1000) - THRESHOLD_DIFFICULTY_PACE_EASY) / (float) (THRESHOLD_DIFFICULTY_PACE_HARD - THRESHOLD_DIFFICULTY_PACE_EASY)*100));
            // LifeFitness, GhostRun and Speed always score 0.
            default: return 0;
        }
    }

    private int reverseDifficulty(int difficulty)
    {
        return 100-difficulty;
    }

    /**
     * Clamps the score so that values beyond either threshold stay at 0 or 100.
     */
    private int shapeDifficulty(int difficulty)
    {
        if (difficulty<0)
        {
            return 0;
        }
        if (difficulty >100)
        {
            return 100;
        }
        return difficulty;
    }
}
