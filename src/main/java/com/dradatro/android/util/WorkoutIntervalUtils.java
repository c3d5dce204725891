package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.WorkoutInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of interval workouts and training plans.
 */
public final class WorkoutIntervalUtils {

    private WorkoutIntervalUtils() {
    }

    /**
     * The intervals as they are run: a group (consecutive intervals with the same group number
     * above 0) comes as often as its repeat count says, at least once. Other intervals come once,
     * in their order.
     */
    public static ArrayList<WorkoutInterval> expandIntervals(List<WorkoutInterval> intervals) {
        ArrayList<WorkoutInterval> expanded = new ArrayList<>();
        if (intervals == null) {
            return expanded;
        }
        int i = 0;
        while (i < intervals.size()) {
            WorkoutInterval first = intervals.get(i);
            int end = i + 1;
            if (first.groupNumber > 0) {
                while (end < intervals.size() && intervals.get(end).groupNumber == first.groupNumber) {
                    end++;
                }
            }
            int repeats = first.groupNumber > 0 ? Math.max(1, first.groupRepeatCount) : 1;
            for (int r = 0; r < repeats; r++) {
                expanded.addAll(intervals.subList(i, end));
            }
            i = end;
        }
        return expanded;
    }

    /**
     * Recounts the stored training plans so that their state follows the local data.
     */
    public static void refreshTrainingPlan(Context context) {
        TrainingPlanManager.getInstance(context).reloadAll();
    }

    /**
     * Brings the training plan state up to date after the plans were synced.
     */
    public static void syncTrainingPlan(Context context) {
        TrainingPlanManager.getInstance(context).reloadAll();
    }
}
