package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;

/**
 * Inserts or updates a single workout and replaces all of its intervals, so the stored interval
 * rows always match workout.intervals after a successful run.
 */
class SaveWorkoutOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean>
{
    final TrainingPlanManager manager;
    final Workout workout;

    SaveWorkoutOperation(TrainingPlanManager manager, Workout workout)
    {
        manager.super();
        this.manager = manager;
        this.workout = workout;
    }

    @Override
    public void execute()
    {
        // set the contentvalues
        ContentValues cValues = manager.workoutToValues(workout);
        int updated = 0;
        long _id = 0;

        try
        {
            manager.begin();
            // update workout if id already exists in db
            if (this.workout.id > 0)
            {
                // A positive id means the row may already exist; an id of 0 or less skips straight
                // to insert, and the update runs inside the transaction begun above.
                updated =
                        manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, cValues,
                                                                    "_ID=?",
                                                                    new String[]{String.valueOf(this.workout.id)});
            }
            // if no rows were updated --> insert workout
            if (updated == 0)
            {
                Uri uri = manager.context.getContentResolver()
                                         .insert(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, cValues);
                // The provider returns the new row id in the uri, and it is written back onto the
                // workout so callers see the stored id.
                this.workout.id = (int) ContentUris.parseId(uri);
                _id = this.workout.id;
            }
            else
            {
                _id = this.workout.id;
            }

            // delete all old intervals of specified workout
            manager.context.getContentResolver()
                           .delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL,
                                   "workout_id=?",
                                   new String[]{String.valueOf(_id)});

            // insert intervals
            for (WorkoutInterval interval : this.workout.intervals)
            {
                // Each interval is pointed at the stored workout id, which may be the newly
                // inserted id from above.
                interval.workoutId = (int) _id;
                ContentValues intervalValues = TrainingPlanManager.intervalValues(manager, interval);

                manager.context.getContentResolver().insert(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL,
                                                            intervalValues);

            }

            // notify observers of the workout uri
            manager.context.getContentResolver()
                           .notifyChange(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, null);
            manager.commit();
        }
        catch (Exception e)
        {
            // The result is set to false after a rollback, so callers can tell a failed
            // save from a successful one by the result alone.
            manager.rollback();
            LegacyLogger.logError("TrainingPlanContentProvider", "Error saving workout", e);
            this.setResult(false);
            return;
        }

        this.setResult(true);
    }
}
