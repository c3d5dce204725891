package com.dradatro.android.modules.goal.model;

import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;

import java.util.List;

/**
 * Access to goals and their derived values; each loader has a blocking form and a callback form.
 */
public interface GoalInteractor
{
    /**
     * Receives results of the asynchronous loaders; GoalInteractorImpl delivers them on the main
     * thread and drops them once the callback is garbage collected.
     */
    interface Callback
    {
        void onHistoricGoalsLoaded(List<Goal> goals);

        void onGoalLoaded(Goal goal);

        void onGoalSeekBarValuesLoaded(GoalSeekBarValues values);

        void onGoalProgressLoaded(GoalProgress progress);
    }

    /**
     * Notified whenever the stored goal data changes.
     */
    interface GoalChangedListener
    {
        void onGoalChanged();
    }

    Goal getGoal(int year);

    /**
     * Asynchronous form of getGoal; the result may be null when no goal exists for the year.
     */
    void getGoal(final int year, final Callback callback);

    List<Goal> getAllGoals();

    /**
     * Loads all goals except the one for currYear.
     */
    void getAllHistoricGoals(Callback callback, int currYear);

    void updateGoal(Goal goal);

    /**
     * Loads and calculates the values for a SeekBar
     * @param goal the goal for this year
     */
    GoalSeekBarValues calculateSeekBarValues(Goal goal);
    void calculateSeekBarValues(final Goal goal, final Callback callback);

    /**
     * Calculates the progress for a goal
     * @param goal the goal
     * @param progress if this is given its achieved value has to be set correctly, the others will be set by this method
     */
    GoalProgress calculateProgress(Goal goal, GoalProgress progress);
    void calculateProgress(final Goal goal, final GoalProgress progress, final Callback callback);

    /**
     * Registering the same listener twice has no effect.
     */
    void registerGoalChangedListener(GoalChangedListener listener);
    void unregisterGoalChangedListener(GoalChangedListener listener);

    void doSync();

    void deleteGoal(Goal goal);

    /**
     * Builds a new unsaved goal for the given year; it is not stored until updateGoal is called.
     */
    Goal createGoal(int year);
}
