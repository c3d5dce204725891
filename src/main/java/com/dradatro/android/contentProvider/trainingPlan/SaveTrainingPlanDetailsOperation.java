/*
 * Stores detailed training plans and activity results received from the server. Plans not marked
 * deleted are turned into lists of values: the plan itself, its interval constraints, its days,
 * the activities of those days and the activities' intervals. These lists are then written to five
 * tables in one transaction, while plans marked deleted are removed by referenceId right away.
 * Afterwards each activity in the separate activity list is updated in its own transaction, which
 * also stamps the day's accomplishedAt and, on a plan's last day, the plan's finishedAt. The
 * loading flag brackets the work, the result is always true, and a ready broadcast follows.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentValues;
import android.content.Intent;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingActivity;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingInterval;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingIntervalConstraint;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlan;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutIntervalConstraint;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;
import java.util.List;

class SaveTrainingPlanDetailsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean>
{
    final List<TrainingPlan> plans;
    final List<TrainingActivity> activities;
    final TrainingPlanManager manager;

    SaveTrainingPlanDetailsOperation(TrainingPlanManager manager, List<TrainingPlan> plans,
                                     List<TrainingActivity> activities)
    {
        manager.super();
        this.manager = manager;
        this.plans = plans;
        this.activities = activities;
    }

    @Override
    public void execute()
    {
        // Raised before any conversion and cleared only at the end, after both write phases.
        this.manager.loading = true;

        List<ContentValues> plansToInsert = new ArrayList<ContentValues>();
        List<ContentValues> daysToInsert = new ArrayList<ContentValues>();
        List<ContentValues> activitiesToInsert = new ArrayList<ContentValues>();
        List<ContentValues> intervalsToInsert = new ArrayList<ContentValues>();
        List<ContentValues> intervalConstraintToInsert = new ArrayList<ContentValues>();
        List<TrainingActivity> activityList = new ArrayList<TrainingActivity>();

        // generate all contentvalues
        if (this.plans != null)
        {
            for (TrainingPlan plan : this.plans)
            {
                // A deletedAt of -1 marks a live plan to save; any other value deletes the plan
                // immediately, outside the transaction begun later.
                if (plan.getDeletedAt() == -1L)
                {
                    // interval constraint to content values
                    for (TrainingIntervalConstraint intervalConstraint : plan.getIntervalConstraints())
                    {
                        WorkoutIntervalConstraint intervalConstraintToSave = WorkoutIntervalConstraint.fromServerObject(intervalConstraint);
                        intervalConstraintToInsert.add(this.manager.constraintToValues(intervalConstraintToSave));
                    }

                    // plan
                    com.dradatro.android.data.TrainingPlan planToSave = com.dradatro.android.data.TrainingPlan.fromServerObject(plan);
                    plansToInsert.add(TrainingPlanManager.planValues(this.manager, planToSave));

                    // days
                    for (TrainingDay day : plan.getDays())
                    {
                        // Each day row is keyed to the plan's referenceId, and the day's
                        // activities are gathered across all saved plans for the pass below.
                        daysToInsert.add(this.manager.trainingDayToValues(day, plan.getReferenceId()));
                        activityList.addAll(day.getActivities());
                    }
                }
                else
                {
                    // delete plan
                    this.manager.deleteTrainingPlanById(plan.getReferenceId());
                }
            }
        }

        // activities
        for (TrainingActivity ta : activityList)
        {
            // Activity rows use the activity's id, while its intervals below are built with that
            // id but keyed in their values by the activity's referenceId.
            activitiesToInsert.add(TrainingPlanManager.activityValues(this.manager, Workout.fromTrainingplanActivity(ta), ta.getId()));

            // intervals
            List<TrainingInterval> serverIntervals = ta.getIntervals();

            // An activity without intervals adds no interval rows.
            if (serverIntervals != null)
            {
                for (TrainingInterval serverInterval : serverIntervals)
                {
                    WorkoutInterval interval = WorkoutInterval.fromServerObject(serverInterval, ta.getId());
                    intervalsToInsert.add(TrainingPlanManager.activityIntervalValues(this.manager, interval, ta.getReferenceId()));
                }
            }
        }

        try
        {
            // All five tables are written in one transaction, plans first and intervals last; a
            // failure in any of them leads to a single rollback for the batch.
            this.manager.begin();
            // write all values into db

            // replace or insert plan
            TrainingPlanManager.replaceTableValues(this.manager, TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, plansToInsert);

            // replace or insert days
            TrainingPlanManager.replaceTableValues(this.manager, TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY, daysToInsert);

            // replace or insert activities
            TrainingPlanManager.replaceTableValues(this.manager, TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY, activitiesToInsert);

            // replace or insert interval constraints
            TrainingPlanManager.replaceTableValues(this.manager, TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT,
                                       intervalConstraintToInsert);

            // replace or insert intervals
            TrainingPlanManager.replaceTableValues(this.manager, TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_INTERVAL, intervalsToInsert);

            this.manager.commit();
        }
        catch (Exception e)
        {
            this.manager.rollback();
            // The exception is wrapped with the current user id before being reported, and
            // processing continues with the activity updates.
            CrashReporter.logException("TrainingPlan.Detailsync.Trainingplans",
                                       new Exception("userid: " + UserSettings2.getInstance().userId.get(), e));
        }

        // update single activities
        if (this.activities != null)
        {
            // Each activity in this list is applied on its own, so one failed update rolls back
            // only that activity while the loop moves on.
            for (TrainingActivity activity : this.activities)
            {
                // update activities in own transaction, so db error won't break the whole process
                try
                {
                    this.manager.begin();

                    // activity update
                    Workout workout = Workout.fromTrainingplanActivity(activity);
                    ContentValues activityValues = TrainingPlanManager.activityValues(this.manager, workout, activity.getId());
                    // Updates the existing activity row whose _id is the activity id; no row is
                    // inserted if none matches.
                    this.manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY,
                                                                     activityValues, "_id = ?",
                                                                     new String[]{String.valueOf(activity.getId())});

                    // day update
                    ContentValues dayValues = new ContentValues();
                    dayValues.put("accomplishedAt", activity.getAccomplishedAt());
                    // Writes the activity's accomplishedAt onto the day row whose _id is the
                    // activity's dayReferenceId.
                    this.manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY, dayValues,
                                                                     "_id = ?", new String[]{String.valueOf(activity
                                                                             .getDayReferenceId())});

                    // value that should be checked if training plan is finished
                    TrainingDay day = this.manager.getServerDay(activity.getDayReferenceId());

                    if (day != null)
                    {
                        // The plan is looked up by the day's referenceId; without a day or a plan,
                        // the finish check is skipped.
                        com.dradatro.android.data.TrainingPlan plan = this.manager.getPlan(day.getReferenceId());

                        if (plan != null)
                        {
                            // check if we completed the last day of the plan
                            int dayPosition = this.manager.getDayPosition(plan.referenceId, day.getId());

                            // The plan counts as finished when the completed day's position equals
                            // sumTrainingDays: for a plan with 12 training days, a getDayPosition
                            // result of 12 sets finishedAt, while 11 leaves it unchanged.
                            if (plan.sumTrainingDays == dayPosition)
                            {
                                // update finished at
                                ContentValues values = new ContentValues();
                                values.put("finishedAt", activity.getAccomplishedAt());

                                // finishedAt takes the activity's accomplishedAt, so the plan's
                                // finish time matches its last day's completion.
                                this.manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, values,
                                                                                 "referenceId = ?", new String[]{
                                        String.valueOf(plan.referenceId)});
                            }
                        }
                    }

                    this.manager.commit();
                }
                catch (Exception e)
                {
                    this.manager.rollback();
                    CrashReporter.logException("TrainingPlan.Detailsync.Trainingactivites", e);
                }
            }
        }

        // The result is true even when the main transaction or some activity updates were rolled
        // back; failures show up only in the crash reports.
        this.setResult(true);
        // The flag is cleared before the broadcast, so listeners reacting to it find loading
        // already finished.
        this.manager.loading = false;

        // everything is in db now, notify listeners
        TrainingPlanManager.broadcastLocally(this.manager, new Intent("trainingPlanOnDataReady"));
    }
}
