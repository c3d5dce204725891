/*
 * Loads the workout stored in the activity table row whose _id equals the given activity id, then
 * attaches its intervals fetched through the manager. The first matching row is converted by the
 * manager's static readWorkoutById, and the cursor is closed before the interval lookup. A result
 * is set only when a row exists; an exception sets null.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.Workout;

class LoadActivityWorkoutOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Workout> {

    private final TrainingPlanManager manager;
    private final long activityId;

    LoadActivityWorkoutOperation(TrainingPlanManager manager, long activityId) {
        manager.super();
        this.manager = manager;
        this.activityId = activityId;
    }

    @Override
    public void execute() {
        try {
            Cursor c = this.manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY, null, "_id = ?", new String[]{String.valueOf(activityId)}, null);
            if (c != null) {
                if (c.moveToNext()) {
                    // Only the first matching row is read; any further rows are ignored.
                    Workout workout = TrainingPlanManager.readWorkoutById(manager, c);
                    CursorHelper.closeCursor(c);
                    if (workout != null) {
                        // Intervals are looked up by the workout's own id, not by activityId, and
                        // only when the reader returned a workout; a null from the reader is still
                        // set as the result.
                        workout.intervals = manager.getIntervalsForActivity(workout.id);
                    }
                    setResult(workout);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(null);
        }
    }
}
