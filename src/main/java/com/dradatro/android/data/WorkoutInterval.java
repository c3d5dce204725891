package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingInterval;

import com.dradatro.android.mountainbike.pro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder for one step of a workout; fields are public and set directly by callers, with
 * fromServerObject as the mapping from the server model.
 */
public class WorkoutInterval implements Serializable {

    /**
     * Upper duration limit for an interval based on duration to count as ultra short.
     */
    private final static int MIN_DURATION_IN_SECONDS_FOR_ULTRA_SHORT_VFB = 2 * 60;

    /**
     * Upper distance limit for an interval based on distance to count as ultra short.
     */
    private final static int MIN_DISTANCE_FOR_ULTRA_SHORT_VFB = 200;
    public int id;
    public long workoutIntervalGlobalId;
    /**
     * This is an ENUM-alike value of base type. <p/>
     * {@value 1}: distance <p/>
     * {@value 2}: duration <p/>
     */
    public int base;
    /**
     * This is a value of the workout interval, i.e. a distance or a duration.
     * This depends on the base attribute, which defines if this is a
     * distance or an duration workout interval. <p/>
     */
    public int value;
    /**
     * This is an ENUM-alike value of a type. <p/>
     * Defaults to {@value 1}.
     */
    public int type = 1;
    /**
     * This is an ENUM-alike value of an intensity.<p/>
     * Values can be: {@value 0}: slow, <p/>
     * {@value 1}: medium, <p/>
     * {@value 2}: fast, <p/>
     * {@value 3}: warm up, <p/>
     * {@value 4}: cool down, <p/>
     * {@value 5}: active break, <p/>
     * {@value 6}: race distance, <p/>
     * {@value 7}: race duration, <p/>
     * {@value 8}: walk, <p/>
     * {@value 9}: comfortable pace running, <p/>
     * {@value 10}: race simulation distance <p/>
     * <p/>
     * {@value -1} if the intensity is unknown.
     */
    public int intensity;
    /**
     * This is a value of the secondary workout interval goal, depending on the base value.
     */
    public int secondaryValue;
    public int sortOrder;
    public int groupNumber;
    public int groupRepeatCount;
    public int workoutId;
    public int trainingPlanReferenceId;
    public int pagerId;
    private String TAG = WorkoutInterval.class.getSimpleName();
    public List<Integer> workoutIntervalConstraintIds = new ArrayList<>();
    public List<WorkoutIntervalConstraint> workoutIntervalConstraints = new ArrayList<>();

    public WorkoutInterval() {
    }

    public List<Integer> getWorkoutIntervalConstraintIds() {
        return workoutIntervalConstraintIds;
    }

    /**
     * Maps an intensity code to a color resource; unknown codes, including -1, fall through to
     * grey.
     */
    public static int getIntensityColor(int intensity) {
        int color = R.color.grey;
        switch (intensity) {
            case 0:
                color = R.color.intensity_slow;
                break;
            case 1:
                color = R.color.intensity_steady;
                break;
            case 2:
                color = R.color.intensity_fast;
                break;
            case 3:
            // Warm up and cool down deliberately share one color.
            case 4:
                color = R.color.intensity_warmup_cooldown;
                break;
            case 5:
                color = R.color.intensity_active_break;
                break;
            case 6:
                color = R.color.intensity_race_distance;
                break;
            case 7:
                color = R.color.intensity_race_duration;
                break;
            case 8:
                color = R.color.intensity_walk;
                break;
            case 9:
                color = R.color.intensity_comfortable_pace_running;
                break;
            case 10:
                color = R.color.intensity_race_simulation_distance;
                break;
        }
        return color;
    }

    /**
     * Base 1 counts up to 1000 as short and base 2 counts up to 300000 as short, both inclusive.
     * Any other base, including an unset 0, is never short.
     */
    public boolean isShortWorkOutInterval() {
        boolean isShort = true;
        switch (this.base) {
            case 1: // distance
                final int maxShortIntervalDistance = 1 * 1000;
                if (this.value > maxShortIntervalDistance) {
                    isShort = false;
                } else {
                    isShort = true;
                }
                break;
            case 2: // duration
                // 5 * 60 * 1000 = 300000: a duration value is in milliseconds.
                final int maxShortIntervalDuration = 5 * 60 * 1000;
                if (this.value > maxShortIntervalDuration) {
                    isShort = false;
                } else {
                    isShort = true;
                }
                break;
            default:
                return false;
        }
        return isShort;
    }

    /**
     * Same shape as isShortWorkOutInterval, but with the ultra short limits: at most 200 for
     * distance, at most 120 seconds for duration. An unknown base gives false.
     */
    public boolean isUltraShortWorkoutInterval() {
        boolean isShort = true;
        switch (this.base) {
            case 1: // distance
                if (this.value > MIN_DISTANCE_FOR_ULTRA_SHORT_VFB) {
                    isShort = false;
                } else {
                    isShort = true;
                }
                break;
            case 2: // duration
                if (this.value > MIN_DURATION_IN_SECONDS_FOR_ULTRA_SHORT_VFB * 1000) {
                    isShort = false;
                } else {
                    isShort = true;
                }
                break;
            default:
                return false;
        }
        return isShort;
    }

    /**
     * Sets intensity, not the interval, from the server's intensity name. Matching is exact and
     * case sensitive, and null or unmatched names give -1.
     */
    public void setIntervalByString(String intensityString) {
        if ("slow".equals(intensityString)) {
            this.intensity = 0;
        } else if ("medium".equals(intensityString)) {
            this.intensity = 1;
        } else if ("fast".equals(intensityString)) {
            this.intensity = 2;
        } else if ("warm_up".equals(intensityString)) {
            this.intensity = 3;
        } else if ("cool_down".equals(intensityString)) {
            this.intensity = 4;
        } else if ("comfortable_pace_running".equals(intensityString)) {
            this.intensity = 9;
        } else if ("walk".equals(intensityString)) {
            this.intensity = 8;
        } else if ("active_break".equals(intensityString)) {
            this.intensity = 5;
        } else if ("race_simulation_distance".equals(intensityString)) {
            this.intensity = 10;
        } else if ("race_distance".equals(intensityString)) {
            this.intensity = 6;
        } else if ("race_duration".equals(intensityString)) {
            this.intensity = 7;
        } else {
            this.intensity = -1;
        }
    }

    /**
     * A positive duration wins over distance. Otherwise distance is taken even when it is zero, so
     * the interval always ends up with base 1 or 2.
     */
    public static WorkoutInterval fromServerObject(TrainingInterval trainingInterval, int trainingPlanId) {
        WorkoutInterval workoutInterval = new WorkoutInterval();
        workoutInterval.id = trainingInterval.getId();

        if (trainingInterval.getDuration() > 0) {
            workoutInterval.value = trainingInterval.getDuration();
            workoutInterval.base = 2;
        } else {
            workoutInterval.value = trainingInterval.getDistance();
            workoutInterval.base = 1;
        }

        workoutInterval.setIntervalByString(trainingInterval.getIntensityLevel());

        workoutInterval.sortOrder = trainingInterval.getSortOrder();
        workoutInterval.groupNumber = trainingInterval.getGroupNumber();
        workoutInterval.groupRepeatCount = trainingInterval.getGroupRepeatCount();
        // The training plan id is stored in workoutId, not in trainingPlanReferenceId.
        workoutInterval.workoutId = trainingPlanId;
        // Only the constraint ids are copied here; workoutIntervalConstraints stays empty until
        // filled elsewhere.
        workoutInterval.workoutIntervalConstraintIds = trainingInterval.getIntervalConstraintIds();

        return workoutInterval;
    }

    public boolean isWarmUp() {
        return intensity == 3;
    }

    public boolean isCoolDown() {
        return intensity == 4;
    }
}
