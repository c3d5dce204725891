/*
 * Computes yearly distance goals and their progress for one user. It works through a
 * content-provider manager that stores goals and sums the distance of the sport types in
 * sportTypes between two timestamps. Each public calculation has a synchronous form and a callback
 * form; the callback form runs the work in an AsyncTask and hands the result to a weakly held
 * Callback from onPostExecute. Seek-bar values and progress are each built in a fixed order, where
 * every step reads fields that earlier steps filled in. Goal-change listeners share one
 * ContentObserver on the goal URI, which is registered only while at least one listener is
 * present.
 */
package com.dradatro.android.modules.goal.model;

import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.modules.goal.model.communication.GoalSyncItem;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;
import com.dradatro.android.modules.goal.model.facade.GoalContentProviderManager;
import com.dradatro.android.modules.goal.model.facade.GoalFacade;
import com.dradatro.android.service.SyncService;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class GoalInteractorImpl implements GoalInteractor
{
    /**
     * Factor applied to the previous period's value, both for the suggested goal and as a
     * candidate ceiling for the seek bar; for example, 800000 becomes 1000000.
     */
    private static final float    GOAL_PERCENTAGE_INCREASE = 1.25f;

    private       Context         context;
    /**
     * Passes each change notification on the goal URI to every registered listener; iterating the
     * copy-on-write list lets listeners register or unregister while it runs.
     */
    private       ContentObserver observer                 = new ContentObserver(null)
    {
        @Override
        public void onChange(boolean selfChange)
        {
            for (final GoalChangedListener goalChangedListener : listeners)
            {
                goalChangedListener.onGoalChanged();
            }
        }
    };
    // sport type ids whose distances count towards the goal
    private final Integer[]       sportTypes               = new Integer[] { 1, 14 };

    private final GoalContentProviderManager contentProviderManager;

    private final String  userId;
    private final boolean isMetric;

    /**
     * Copy-on-write, so the observer can iterate without locking while listeners are added or
     * removed; whether this list is empty decides whether the observer is registered.
     */
    private final List<GoalChangedListener> listeners = new CopyOnWriteArrayList<GoalChangedListener>();

    public GoalInteractorImpl(Context context, String userId, boolean isMetric)
    {
        // Keeps only the application context, so the interactor does not keep an Activity alive;
        // the manager is given the context exactly as passed in.
        this.context = context.getApplicationContext();
        this.contentProviderManager = GoalContentProviderManager.getInstance(context);
        this.userId = userId;
        this.isMetric = isMetric;
    }

    @Override
    public Goal getGoal(int year)
    {
        // Runs the provider query on the calling thread; the callback form below moves the same
        // call to a worker thread.
        return contentProviderManager.getGoal(userId, year);
    }

    @Override
    public void getGoal(final int year, final Callback callback)
    {
        // The weak reference stops a pending task from keeping the caller alive; if the caller has
        // been collected by the time the result arrives, the result is dropped. Every callback
        // variant below uses the same pattern.
        final WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);
        // On THREAD_POOL_EXECUTOR this load may run in parallel with other tasks; the query runs
        // in doInBackground and the callback fires from onPostExecute on the main thread.
        new AsyncTask<Integer, Void, Goal>()
        {
            @Override
            protected Goal doInBackground(Integer... params)
            {
                return loadGoal(params);
            }

            @Override
            protected void onPostExecute(Goal result)
            {
                deliverGoal(result);
            }

            protected Goal loadGoal(Integer... params)
            {
                final int year = params[0];
                return getGoal(year);
            }

            protected void deliverGoal(Goal result)
            {
                Callback callbackObject = callbackRef.get();
                if (callbackObject != null)
                {
                    callbackObject.onGoalLoaded(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, year);
    }

    @Override
    public List<Goal> getAllGoals()
    {
        return contentProviderManager.getAllGoals(userId);
    }

    @Override
    public void getAllHistoricGoals(final Callback callback, final int currYear)
    {
        final WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);
        new AsyncTask<Void, Void, List<Goal>>()
        {
            @Override
            protected List<Goal> doInBackground(Void... params)
            {
                return loadGoals(params);
            }

            @Override
            protected void onPostExecute(List<Goal> result)
            {
                deliverGoals(result);
            }

            protected List<Goal> loadGoals(Void... params)
            {
                return getAllGoals();
            }

            protected void deliverGoals(List<Goal> goals)
            {
                Callback callbackObject = callbackRef.get();
                if (callbackObject != null)
                {
                    // Removes the current year's goals before delivery, so the callback only sees
                    // other years; the list returned by the manager must support Iterator.remove.
                    for (Iterator<Goal> iterator = goals.iterator(); iterator.hasNext(); )
                    {
                        Goal goal = iterator.next();
                        if (goal.year == currYear)
                        {
                            iterator.remove();
                        }
                    }
                    callbackObject.onHistoricGoalsLoaded(goals);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void updateGoal(Goal goal)
    {
        contentProviderManager.updateGoal(goal);
    }

    @Override
    public void doSync()
    {
        if (context != null)
        {
            // Starts the sync service for goals only; nothing happens when no application context
            // is held.
            SyncService.start(context, GoalSyncItem.class);
        }
    }

    @Override
    public void deleteGoal(Goal goal)
    {
        contentProviderManager.deleteGoal(goal);
    }

    @Override
    public GoalSeekBarValues calculateSeekBarValues(Goal goal)
    {
        // clearHMSFromCal already moves the calendar to midnight on January 1 of the current year;
        // the year is then switched to the goal's year.
        Calendar startCal = Calendar.getInstance();
        clearHMSFromCal(startCal);
        startCal.set(Calendar.YEAR, goal.year);
        startCal.set(Calendar.DAY_OF_YEAR, 1);

        Calendar endCal = Calendar.getInstance();
        clearHMSFromCal(endCal);
        // The range ends on January 1 of the following year, so startValue is the distance logged
        // so far in the goal's year.
        endCal.set(Calendar.YEAR, goal.year + 1);
        endCal.set(Calendar.DAY_OF_YEAR, 1);

        long startDate = startCal.getTimeInMillis();
        long endDate = endCal.getTimeInMillis();

        GoalSeekBarValues goalSeekBarValues = new GoalSeekBarValues();

        goalSeekBarValues.startValue = contentProviderManager.getDistance(startDate, endDate, sportTypes);

        // Order matters: min/max read previousPeriodValue. The suggested value reads startValue,
        // previousPeriodValue, minValue and maxValue, and may raise maxValue, so it must run after
        // calculateMinMax.
        calculatePreviousPeriodValue(goal, goalSeekBarValues);
        calculateMinMax(goalSeekBarValues);
        calculateSuggestedValue(goalSeekBarValues);
        calculateStepSize(goalSeekBarValues);

        return goalSeekBarValues;
    }

    @Override
    public void calculateSeekBarValues(final Goal goal, final Callback callback)
    {
        final WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);
        new AsyncTask<Goal, Void, GoalSeekBarValues>()
        {
            @Override
            protected GoalSeekBarValues doInBackground(Goal... params)
            {
                return loadSeekBarValues(params);
            }

            @Override
            protected void onPostExecute(GoalSeekBarValues result)
            {
                deliverSeekBarValues(result);
            }

            protected GoalSeekBarValues loadSeekBarValues(Goal... params)
            {
                return calculateSeekBarValues(params[0]);
            }

            protected void deliverSeekBarValues(GoalSeekBarValues result)
            {
                Callback callbackObject = callbackRef.get();
                if (callbackObject != null)
                {
                    callbackObject.onGoalSeekBarValuesLoaded(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, goal);
    }

    @Override
    public GoalProgress calculateProgress(Goal goal, GoalProgress progress)
    {
        // With no progress given, achievedValue is queried here; a progress passed in keeps its
        // achievedValue and only the derived fields are recomputed.
        if (progress == null)
        {
            progress = new GoalProgress();

            Calendar startCal = Calendar.getInstance();
            clearHMSFromCal(startCal);
            goToFirstOfYear(goal.year, startCal);

            Calendar endCal = Calendar.getInstance();
            clearHMSFromCal(endCal);
            goToFirstOfYear(goal.year + 1, endCal);
            // Caps the range at now, so for the current year only distance logged up to this
            // moment counts, while past years use the whole year.
            long endDate = endCal.getTimeInMillis() > System.currentTimeMillis()
                    ? System.currentTimeMillis()
                    : endCal.getTimeInMillis();

            progress.achievedValue = contentProviderManager.getDistance(startCal.getTimeInMillis(), endDate, sportTypes);
        }

        // Derived fields are filled in dependency order: remainingValue must be set before
        // calculateProgressRatio, which returns 1 when that value is zero or less.
        progress.achievedPercent = progress.achievedValue / goal.value;
        calculatePlannedProgress(goal, progress);
        progress.remainingValue = goal.value - progress.achievedValue;
        calculateWeeklyMonthlyValues(goal, progress);
        progress.progressRatio = calculateProgressRatio(goal, progress);

        return progress;
    }

    private void goToFirstOfYear(int year, Calendar cal)
    {
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public void calculateProgress(final Goal goal, final GoalProgress progress, final Callback callback)
    {
        final WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);
        // Runs on SERIAL_EXECUTOR, so progress calculations run one at a time in submission order,
        // queued behind any other serial AsyncTask, unlike the other loads here, which use the
        // thread pool.
        new AsyncTask<Goal, Void, GoalProgress>()
        {
            @Override
            protected GoalProgress doInBackground(Goal... params)
            {
                return loadProgress(params);
            }

            @Override
            protected void onPostExecute(GoalProgress result)
            {
                deliverProgress(result);
            }

            protected GoalProgress loadProgress(Goal... params)
            {
                // Uses the captured goal and progress rather than params.
                return calculateProgress(goal, progress);
            }

            protected void deliverProgress(GoalProgress result)
            {
                Callback callbackObject = callbackRef.get();
                if (callbackObject != null)
                {
                    callbackObject.onGoalProgressLoaded(result);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, goal);
    }

    @Override
    public Goal createGoal(int year)
    {
        // Builds an unsaved goal with a fresh UUID and start and local-update times set to now.
        // Both offsets are set to the default time zone's offset at that instant, daylight saving
        // included. Nothing is stored here.
        Goal goal = new Goal();
        long currentTime = System.currentTimeMillis();
        goal.goalId = CommonUtils.generateUuid();
        goal.userId = userId;
        goal.startedAt = currentTime;
        goal.updatedAtLocal = currentTime;
        goal.startedAtTimezoneOffset = TimeZone.getDefault().getOffset(goal.startedAt);
        goal.year = year;
        goal.yearTimezoneOffset = goal.startedAtTimezoneOffset;

        return goal;
    }

    private void calculatePlannedProgress(Goal goal, GoalProgress progress)
    {
        Calendar creationDate = Calendar.getInstance();
        Calendar fromJan = Calendar.getInstance();
        clearHMSFromCal(fromJan);
        fromJan.set(Calendar.YEAR, goal.year);
        fromJan.set(Calendar.DAY_OF_YEAR, 1);
        // A goal made before its year, e.g. in December for the next one, is planned from January
        // 1st of its year.
        creationDate.setTimeInMillis(Math.max(goal.startedAt, fromJan.getTimeInMillis()));
        Calendar currentDate = Calendar.getInstance();

        // Days left after the creation day; this is zero when the goal is created on the last day
        // of the year, in which case the plan is complete at once.
        int totalDays = creationDate.getActualMaximum(Calendar.DAY_OF_YEAR) - creationDate.get(Calendar.DAY_OF_YEAR);
        if (totalDays == 0)
        {
            progress.plannedPercent = 1f;
        }
        else
        {
            // Days since the creation day in the goal's year: none before that year, all of them
            // once it has ended.
            int dayOfYear = currentDate.get(Calendar.YEAR) < goal.year ? 0
                    : currentDate.get(Calendar.YEAR) > goal.year ? totalDays
                    : currentDate.get(Calendar.DAY_OF_YEAR) - creationDate.get(Calendar.DAY_OF_YEAR);

            // Distance already done before creation counts as planned, and the rest of the goal is
            // spread evenly over the remaining days. Example: goal 1000000 created on day 101 of
            // 365 gives totalDays 264. On day 233, dayOfYear is 132, half the span. With 200000
            // done before creation, percentAtCreation is 0.2, so plannedPercent is 0.5 * 0.8 + 0.2
            // = 0.6 and plannedValue is 600000.
            float valueAtCreationOfGoal = contentProviderManager.getDistance(fromJan.getTimeInMillis(), creationDate.getTimeInMillis(), sportTypes);
            float percentAtCreationOfGoal = valueAtCreationOfGoal / goal.value;

            float percentUntilEndOfYear = 1f - percentAtCreationOfGoal;
            progress.plannedPercent = (dayOfYear / (float) totalDays) * percentUntilEndOfYear + percentAtCreationOfGoal;
        }

        progress.plannedValue = goal.value * progress.plannedPercent;
    }

    private void calculateWeeklyMonthlyValues(Goal goal, GoalProgress progress)
    {
        // With a goal value of zero or less, the weekly and monthly targets are left as they were.
        if (goal.value > 0)
        {
            Calendar currentCal = Calendar.getInstance();
            // Based on today's date, not the goal's year. MONTH is zero-based, so January gives 12
            // months left and December gives 1. After the 19th the current month is dropped unless
            // it is the last one; for example, March 25 gives 10, then 9.
            int monthsLeft = (12 - currentCal.get(Calendar.MONTH));
            if (currentCal.get(Calendar.DAY_OF_MONTH) > 19 && monthsLeft > 1)
            {
                monthsLeft--;
            }

            // Days left include today, and a partial week counts only with more than 2 leftover
            // days: 18 days are 2 weeks plus 4, so 3 weeks. On December 31 daysLeft is 1 and
            // weeksLeft is 0, which is raised to 1 so the whole remainder falls in one week.
            int daysLeft = currentCal.getActualMaximum(Calendar.DAY_OF_YEAR) - (currentCal.get(Calendar.DAY_OF_YEAR) - 1);
            int weeksLeft = daysLeft / 7;
            if (daysLeft % 7 > 2)
            {
                weeksLeft++;
            }

            if (weeksLeft <= 0)
            {
                weeksLeft = 1;
            }

            progress.targetValueWeekly = (goal.value - progress.achievedValue) / weeksLeft;
            progress.targetValueMonthly = (goal.value - progress.achievedValue) / monthsLeft;
        }
    }

    private void calculateSuggestedValue(GoalSeekBarValues goalSeekBarValues)
    {
        // Uses today's day of year, so the extrapolation treats the goal's year as the current
        // one.
        Calendar currentDate = Calendar.getInstance();
        int dayOfYear = currentDate.get(Calendar.DAY_OF_YEAR);
        float daysInYear = currentDate.getActualMaximum(Calendar.DAY_OF_YEAR);

        // The first guess is the previous period raised by 25%. If this year's distance so far
        // exceeds the previous period, it is extrapolated to a full year instead; for example,
        // 300000 by day 73 of 365 gives 1500000.
        if (goalSeekBarValues.previousPeriodValue > 0)
        {
            goalSeekBarValues.suggestedGoalValue = goalSeekBarValues.previousPeriodValue * GOAL_PERCENTAGE_INCREASE;
        }

        if (goalSeekBarValues.startValue > goalSeekBarValues.previousPeriodValue)
        {
            goalSeekBarValues.suggestedGoalValue = goalSeekBarValues.startValue / dayOfYear * daysInYear;
        }

        // A suggestion below the minimum is raised to it, but one above the maximum widens the
        // seek bar's range instead of being cut down.
        if (goalSeekBarValues.suggestedGoalValue < goalSeekBarValues.minValue)
        {
            goalSeekBarValues.suggestedGoalValue = goalSeekBarValues.minValue;
        }
        else if (goalSeekBarValues.suggestedGoalValue > goalSeekBarValues.maxValue)
        {
            goalSeekBarValues.maxValue = goalSeekBarValues.suggestedGoalValue;
        }
    }

    private void calculatePreviousPeriodValue(Goal goal, GoalSeekBarValues goalSeekBarValues)
    {
        Calendar currentCal = Calendar.getInstance();
        clearHMSFromCal(currentCal);
        currentCal.set(Calendar.YEAR, goal.year);
        currentCal.set(Calendar.DAY_OF_YEAR, 1);

        Calendar lastCal = Calendar.getInstance();
        clearHMSFromCal(lastCal);
        lastCal.set(Calendar.YEAR, goal.year - 1);
        lastCal.set(Calendar.DAY_OF_YEAR, 1);

        long endDate = currentCal.getTimeInMillis();
        long startDate = lastCal.getTimeInMillis();

        float previous = contentProviderManager.getDistance(startDate, endDate, sportTypes);
        // The previous period is the year before the goal's year. The larger of its logged
        // distance and that year's goal value is kept, or just the distance when no goal exists
        // for that year.
        Goal previousGoal = contentProviderManager.getGoal(userId, goal.year - 1);

        if (previousGoal == null || previous > previousGoal.value)
        {
            goalSeekBarValues.previousPeriodValue = previous;
        }
        else
        {
            goalSeekBarValues.previousPeriodValue = previousGoal.value;
        }
    }

    private void calculateMinMax(GoalSeekBarValues goalSeekBarValues)
    {
        if (isMetric)
        {
            // The maximum is a fixed floor unless 125% of the previous period reaches it; for
            // example, a previous period of 2000000 gives a maximum of 2500000.
            goalSeekBarValues.minValue = 50000f;
            if (goalSeekBarValues.previousPeriodValue * GOAL_PERCENTAGE_INCREASE >= 2000000)
            {
                goalSeekBarValues.maxValue = goalSeekBarValues.previousPeriodValue * GOAL_PERCENTAGE_INCREASE;
            }
            else
            {
                goalSeekBarValues.maxValue = 2000000;
            }
        }
        else
        {
            // The imperial minimum is 30 times 1609.344, the metres in a mile.
            goalSeekBarValues.minValue = 30 * 1609.344f;
            if (goalSeekBarValues.previousPeriodValue * GOAL_PERCENTAGE_INCREASE >= 2.0277735E06f)
            {
                goalSeekBarValues.maxValue = goalSeekBarValues.previousPeriodValue * GOAL_PERCENTAGE_INCREASE;
            }
            else
            {
                goalSeekBarValues.maxValue = 2.0277735E06f;
            }
        }
    }

    private void calculateStepSize(GoalSeekBarValues goalSeekBarValues)
    {
        if (isMetric)
        {
            // Each step size is half of the matching minimum: 25000 against 50000, and 15 miles
            // against 30.
            goalSeekBarValues.stepSize = 25000f;
        }
        else
        {
            goalSeekBarValues.stepSize = 15 * 1609.344f;
        }
    }

    /**
     * Besides clearing the time-of-day fields, which then compute as zero, this sets DAY_OF_YEAR
     * to 1. That leaves midnight on January 1 of the calendar's current year in the default time
     * zone; callers then set the year they need.
     */
    private void clearHMSFromCal(Calendar calendar)
    {
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
    }

    @Override
    public void registerGoalChangedListener(GoalChangedListener listener)
    {
        // Null and duplicate listeners are ignored. The observer is added to the content resolver
        // only with the first listener; false means changes to URIs below the goal URI do not
        // notify it.
        if (listener == null || listeners.contains(listener))
        {
            return;
        }

        if (listeners.isEmpty())
        {
            context.getContentResolver().registerContentObserver(GoalFacade.CONTENT_URI_GOAL, false, observer);
        }
        listeners.add(listener);
    }

    @Override
    public void unregisterGoalChangedListener(GoalChangedListener listener)
    {
        // Once the last listener is gone the observer is removed, so no notifications arrive while
        // nobody listens.
        listeners.remove(listener);
        if (listeners.isEmpty())
        {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Compares the daily pace since the goal was created with the daily pace still needed; a
     * result above 1 means ahead of plan.
     */
    public float calculateProgressRatio(Goal goal, GoalProgress progress)
    {
        // get date of 31.12. in the goal's year
        Calendar yearEnd = Calendar.getInstance();
        clearHMSFromCal(yearEnd);
        // Month 11 is December, so this is midnight on December 31 of the goal's year.
        yearEnd.set(goal.year, 11, 31);

        // get date of goal creation
        Calendar lastYear = Calendar.getInstance();
        lastYear.setTimeInMillis(goal.startedAt);

        // get date of 1.1. in the goal's year
        Calendar yearStart = Calendar.getInstance();
        clearHMSFromCal(yearStart);
        yearStart.set(Calendar.YEAR, goal.year);
        yearStart.set(Calendar.DAY_OF_YEAR, 1);

        // Both spans are truncated to whole days. A goal less than a day old returns 1, and zero
        // remaining days become 1 so the division below stays finite.
        long remainingDaysInYear = TimeUnit.MILLISECONDS.toDays(yearEnd.getTimeInMillis() - System.currentTimeMillis());
        long daysSinceGoalCreation = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - goal.startedAt);

        if (daysSinceGoalCreation == 0)
        {
            return 1;
        }
        if (remainingDaysInYear == 0)
        {
            remainingDaysInYear = 1;
        }

        // get distance from start of year until goal creation
        float lastYearDistance = contentProviderManager.getDistance(yearStart.getTimeInMillis(), lastYear.getTimeInMillis(), sportTypes);

        // get remaining distance to reach the goal
        float remainingDistance = progress.remainingValue;

        if (remainingDistance <= 0)
        {
            return 1;
        }

        // get distance achieved per day since goal creation
        float achievedSinceCreation = progress.achievedValue - lastYearDistance;
        // Only distance logged after creation counts toward the current pace. Example: 400000
        // achieved, with 100000 before creation, over 60 days gives 5000 a day. The remaining
        // 600000 over 200 days needs 3000 a day, so the ratio is about 1.67.
        float curDaily = achievedSinceCreation / daysSinceGoalCreation;

        // get remaining necessary distance per day
        float necRemainingDistance = goal.value - progress.achievedValue;
        float necDaily = necRemainingDistance / remainingDaysInYear;

        return curDaily / necDaily;
    }
}
