/*
 * Reads and writes training plans, plan categories, training days, workouts, workout intervals and
 * interval constraints through the app's content provider. Most public methods do the same three
 * things: build an operation object that holds this manager, run it with the inherited execute,
 * and cast the result it returns. The private mappers turn model objects into ContentValues and
 * cursor rows back into model objects, and the static forwarders let the operations reach those
 * mappers. Composite row keys pack a parent id into the bits above bit 16. Interval constraint ids
 * are stored as comma-separated text, and transactions are driven by command strings sent to the
 * provider's transaction URI.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanList;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingActivity;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.TrainingDay;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.data.TrainingPlanCategory;
import com.dradatro.android.data.TrainingPlanJoinDayRow;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutIntervalConstraint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrainingPlanManager extends BaseContentProviderManager {
    /**
     * Application context set once in the constructor. Every resolver call and the local
     * broadcasts go through it.
     */
    final Context context;
    /**
     * These two flags are package-private, so other classes in this package can reach them. They
     * start false, and this class only reads them through isLoading and isSyncing.
     */
    boolean loading = false;
    boolean syncing = false;
    /**
     * Shared instance handed out by getInstance. The public constructor can still create further,
     * independent managers.
     */
    private static TrainingPlanManager instance;

    /**
     * This static forwarder exposes planToValues to code that holds a manager reference but lacks
     * access to the private mapper. The static forwarders that follow do the same for their targets.
     */
    static ContentValues planValues(TrainingPlanManager manager, TrainingPlan plan) {
        return manager.planToValues(plan);
    }

    static ContentValues categoryValues(TrainingPlanManager manager, TrainingPlanCategory category) {
        return manager.categoryToValues(category);
    }

    static ContentValues activityValues(TrainingPlanManager manager, Workout workout, int activityId) {
        return manager.workoutToValuesForActivity(workout, activityId);
    }

    static ContentValues intervalValues(TrainingPlanManager manager, WorkoutInterval interval) {
        return manager.intervalToValues(interval);
    }

    static ContentValues activityIntervalValues(TrainingPlanManager manager, WorkoutInterval interval, int activityId) {
        return manager.intervalToValuesForActivity(interval, activityId);
    }

    static Workout readWorkout(TrainingPlanManager manager, Cursor cursor) {
        return manager.cursorToWorkout(cursor);
    }

    static void broadcastLocally(TrainingPlanManager manager, Intent intent) {
        manager.sendLocalBroadcast(intent);
    }

    static void replaceTableValues(TrainingPlanManager manager, Uri uri, List list) {
        manager.replaceValues(uri, list);
    }

    static Workout readWorkoutById(TrainingPlanManager manager, Cursor cursor) {
        return manager.cursorToWorkoutById(cursor);
    }

    static WorkoutInterval readInterval(TrainingPlanManager manager, Cursor cursor) {
        return manager.cursorToInterval(cursor);
    }

    public static TrainingPlanManager getInstance(Context context) {
        // The instance is created lazily from the application context, not from the caller's
        // context, so the shared manager does not hold on to an Activity. Only the first caller's
        // context is used. Later calls return the same object whatever context they pass.
        if (instance == null) instance = new TrainingPlanManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Keeps the context exactly as given. Unlike getInstance, it does not switch to the
     * application context.
     */
    public TrainingPlanManager(Context context) {
        this.context = context;
    }


    public boolean isLoading() {
        return loading;
    }

    public boolean isSyncing() {
        return syncing;
    }



    private void sendLocalBroadcast(Intent broadcast) {
        // LocalBroadcastManager delivers the intent only to receivers registered inside this
        // process. Operations reach this method through broadcastLocally.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }


    public List<TrainingPlanJoinDayRow> getPlanDayRows() {
        // The same pattern repeats for every loader below: the operation gets this manager so it
        // can use the mappers, execute runs it, and the result read afterwards is cast to the type
        // that loader returns.
        ContentProviderManagerOperation operation = new LoadTrainingPlanDaysOperation(this);
        execute(operation);
        return (List<TrainingPlanJoinDayRow>) operation.getResult();
    }

    public List<TrainingPlanCategory> getCategories() {
        ContentProviderManagerOperation operation = new LoadTrainingPlanCategoriesOperation(this);
        execute(operation);
        return (List<TrainingPlanCategory>) operation.getResult();
    }

    public List<TrainingDay> getTrainingDays(int trainingPlanRefId) {
        ContentProviderManagerOperation operation = new LoadPlanDaysWithActivitiesOperation(this, trainingPlanRefId);
        execute(operation);
        return (List<TrainingDay>) operation.getResult();
    }

    public Workout getWorkout(final int globalSessionId) {
        ContentProviderManagerOperation operation = new LoadWorkoutOperation(this, globalSessionId);
        execute(operation);
        return (Workout) operation.getResult();
    }

    public Workout getWorkoutById(long activityId) {
        ContentProviderManagerOperation operation = new LoadActivityWorkoutOperation(this, activityId);
        execute(operation);
        return (Workout) operation.getResult();
    }
    
    /**
     * Generic loader for a single int column. The caller supplies the URI, the column name and an
     * optional selection with arguments, and gets the column's values as a list of Integers.
     */
    public List<Integer> queryIds(Uri uri, String idColumn, String selection, String[] selectionArgs) {
        ContentProviderManagerOperation operation = new LoadIntColumnOperation(this, uri, selection, selectionArgs, idColumn);
        execute(operation);
        return (List<Integer>) operation.getResult();
    }

    /**
     * The caller keeps ownership of the cursor, and it is not closed here. A null or empty cursor
     * gives an empty list. moveToFirst followed by do/while reads every row, starting from the
     * first one.
     */
    public List<Workout> readWorkouts(Cursor workoutCursor) {
        List<Workout> workouts = new ArrayList<Workout>();
        if (workoutCursor != null && workoutCursor.moveToFirst()) {
            do {
                final Workout workout = cursorToWorkout(workoutCursor);
                if (workout != null) {
                    // Each workout costs one more provider query, because its intervals are loaded
                    // by its own row id through getWorkoutIntervals.
                    workout.intervals = getWorkoutIntervals(workout.id);
                    workouts.add(workout);
                }
            } while (workoutCursor.moveToNext());
        }
        return workouts;
    }

    public List<WorkoutInterval> getWorkoutIntervals(final int workoutId) {
        ContentProviderManagerOperation operation = new LoadWorkoutIntervalsOperation(this, workoutId);
        execute(operation);
        return (List<WorkoutInterval>) operation.getResult();
    }


    
    /**
     * Builds the intervals stored against one activity, together with their constraint objects.
     * There is one query for the interval rows, then one query per constraint id, so n intervals
     * with k constraints each cost 1 + n·k queries. The interval cursor is closed here.
     */
    public List<WorkoutInterval> getIntervalsForActivity(int activityId) {
        List<WorkoutInterval> intervals = new ArrayList<WorkoutInterval>();
        Cursor intervalCursor = context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_INTERVAL,
                TrainingPlanFacade.TrainingPlanIntervalTable.columns,
                "activity_reference_id=?", new String[]{String.valueOf(activityId)}, null);
        if (intervalCursor != null) {
            // A fresh cursor sits before its first row, so looping on moveToNext alone visits
            // every row, including the first.
            while (intervalCursor.moveToNext()) {
                final WorkoutInterval interval = cursorToIntervalWithConstraints(intervalCursor);
                // The ids were parsed from the stored comma-separated text. Any id that has no
                // matching constraint row makes loadConstraint return null, and that id is skipped
                // without any error.
                for (Integer constraintId : interval.workoutIntervalConstraintIds) {
                    WorkoutIntervalConstraint constraint = loadConstraint(constraintId);
                    if (constraint != null) {
                        interval.workoutIntervalConstraints.add(constraint);
                    }
                }
                intervals.add(interval);
            }
            CursorHelper.closeCursor(intervalCursor);
        }
        return intervals;
    }

    /**
     * Looks up a single constraint by its _ID. It returns null when the query gives no cursor or
     * an empty one, and it always closes the cursor it opened.
     */
    private WorkoutIntervalConstraint loadConstraint(Integer constraintId) {
        Cursor constraintCursor = context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT,
                null, "_ID=?", new String[]{String.valueOf(constraintId)}, null);
        WorkoutIntervalConstraint constraint = null;
        if (constraintCursor != null) {
            if (constraintCursor.moveToFirst()) {
                constraint = cursorToConstraint(constraintCursor);
            }
            CursorHelper.closeCursor(constraintCursor);
        }
        return constraint;
    }

    public boolean saveWorkout(final Workout workout) {
        ContentProviderManagerOperation operation = new SaveWorkoutOperation(this, workout);
        execute(operation);
        // The operation's result is unboxed. If an operation were to leave its result null, this
        // cast would throw a NullPointerException instead of returning false.
        return (boolean) operation.getResult();
    }

    public boolean saveServerPlans(List<at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlan> serverPlans,
            List<TrainingActivity> trainingActivities) {
        ContentProviderManagerOperation operation = new SaveTrainingPlanDetailsOperation(this, serverPlans, trainingActivities);
        execute(operation);
        return (boolean) operation.getResult();
    }


    private void replaceValues(Uri uri, List<ContentValues> values) {
        // Bulk replacement goes through ContentResolver.call with the method name "replace". The
        // provider receives the target URI and all the rows together in one Bundle.
        context.getContentResolver().call(uri, "replace", null, buildReplaceBundle(uri, values));
    }

    @NonNull
    private Bundle buildReplaceBundle(Uri uri, List<ContentValues> values) {
        // The capacity hint of 2 matches the two entries added below: the URI and the content
        // array.
        final Bundle bundle = new Bundle(2);
        bundle.putParcelable("uri", uri);
        // The list is copied into a ContentValues array sized to match, because Bundle stores
        // parcelable arrays and not lists. An empty list gives an empty array.
        bundle.putParcelableArray("content",values.toArray(new ContentValues[values.size()]));
        return bundle;
    }

    /**
     * The activity and day ids go to one operation, and the returned flag reports whether the
     * mark was stored.
     */
    public boolean markActivityAccomplished(int activityId, int dayId) {
        ContentProviderManagerOperation operation = new MarkActivityAccomplishedOperation(this, activityId, dayId);
        execute(operation);
        return (boolean) operation.getResult();
    }


    public boolean saveCategorizedPlans(List<CategorizedTrainingPlanList> categorizedTrainingPlanLists) {
        ContentProviderManagerOperation operation = new SaveTrainingPlanCategoriesOperation(this, categorizedTrainingPlanLists);
        execute(operation);
        return (boolean) operation.getResult();
    }

    /**
     * The same as saveCategorizedPlans, under the name the training-plan sync items use.
     */
    public boolean saveCategorizedTrainingPlans(List<CategorizedTrainingPlanList> categorizedTrainingPlanLists) {
        return saveCategorizedPlans(categorizedTrainingPlanLists);
    }

    /**
     * The same as saveServerPlans, under the name the training-plan sync items use.
     */
    public boolean saveTrainingPlans(List<at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlan> serverPlans,
            List<TrainingActivity> trainingActivities) {
        return saveServerPlans(serverPlans, trainingActivities);
    }

    public void deleteWorkout(Workout workout) {
        // Deletion stamps deleted_at with the current time and saves the workout again through
        // saveWorkout. The workout object passed in is changed in place.
        workout.deletedAt = System.currentTimeMillis();
        saveWorkout(workout);
    }

    @Override
    public void begin() {
        // The transaction command travels as the single selection argument of a query against the
        // transaction URI. Projection, selection and sort order are null, and the returned cursor
        // is not used. commit and rollback follow the same pattern with their own command strings.
        context.getContentResolver().query(DradatroContentProvider.transactionUri, null, null, new String[]{"beginTransaction"}, null);
    }

    @Override
    public void commit() {
        context.getContentResolver().query(DradatroContentProvider.transactionUri, null, null, new String[]{"commitTransaction"}, null);
    }

    @Override
    public void rollback() {
        context.getContentResolver().query(DradatroContentProvider.transactionUri, null, null, new String[]{"rollbackTransaction"}, null);
    }

    /**
     * Every column is written on every call, except two. accomplishedAt is left out when it is
     * null. The _ID key is left out when id is 0, so a workout that has not been stored yet goes
     * in without an explicit key.
     */
    protected ContentValues workoutToValues(Workout workout) {
        ContentValues values = new ContentValues();
        if (workout.accomplishedAt != null) {
            values.put("accomplishedAt", workout.accomplishedAt.getTimeInMillis());
        }

        values.put("kCal", workout.calories);
        values.put("description", workout.description);
        values.put("distance", workout.distance);
        values.put("globalSessionId", workout.globalSessionId);
        values.put("isDefault", workout.isDefault);
        values.put("measurementSystem", workout.measurementSystem);
        values.put("name", workout.name);
        values.put("overallDurationInSeconds", workout.overallDurationInSeconds);
        values.put("repeatCount", workout.repeatCount);
        values.put("sportTypeId", workout.sportTypeId);
        values.put("time", workout.time);
        values.put("trainingDayReferenceId", workout.trainingDayReferenceId);
        values.put("trainingPlanReferenceId", workout.trainingPlanReferenceId);
        values.put("workoutGlobalId", workout.workoutGlobalId);
        values.put("workout_type", workout.workoutType);
        values.put("deleted_at", workout.deletedAt);
        if (workout.id!=0) {
            values.put("_ID", workout.id);
        }

        return values;
    }


    /**
     * Row values for the activity copy of a workout. The workout's own id goes into _id and the
     * activity id into workoutId. Description and name are left out when null, and duration and
     * sport type are left out when 0, so those columns are missing from these values instead of
     * holding empty data.
     */
    private ContentValues workoutToValuesForActivity(Workout workout, int activityId) {
        ContentValues values = new ContentValues();
        if (workout.accomplishedAt != null) {
            values.put("accomplishedAt", workout.accomplishedAt.getTimeInMillis());
        }

        // Here _id is written even when workout.id is 0, unlike in workoutToValues.
        values.put("_id", workout.id);
        values.put("workoutId", activityId);
        values.put("trainingDayReferenceId", workout.trainingDayReferenceId);

        values.put("kCal", workout.calories);

        if (workout.description != null) {
            values.put("description", workout.description);
        }
        values.put("distance", workout.distance);
        values.put("globalSessionId", workout.globalSessionId);
        values.put("isDefault", workout.isDefault);
        values.put("measurementSystem", workout.measurementSystem);
        if (workout.name != null) {
            values.put("name", workout.name);
        }

        if (workout.overallDurationInSeconds != 0) {
            values.put("overallDurationInSeconds", workout.overallDurationInSeconds);
        }
        values.put("repeatCount", workout.repeatCount);

        if (workout.sportTypeId != 0) {
            values.put("sportTypeId", workout.sportTypeId);
        }

        values.put("time", workout.time);
        values.put("trainingDayReferenceId", workout.trainingDayReferenceId);
        values.put("trainingPlanReferenceId", workout.trainingPlanReferenceId);
        values.put("workoutGlobalId", workout.workoutGlobalId);
        values.put("workout_type", workout.workoutType);
        values.put("deleted_at", workout.deletedAt);
        if (workout.accomplishedAt != null) {
            values.put("accomplishedAt", workout.accomplishedAt.getTimeInMillis());
        }
        return values;
    }

    /**
     * The constraints column is written only when the interval has at least one constraint id. For
     * ids [4, 9, 12] the text is "4,9,12", and the separator is written before every id except the
     * first.
     */
    private ContentValues intervalToValues(WorkoutInterval interval) {
        ContentValues values = new ContentValues();
        values.put("base", interval.base);
        values.put("groupNumber", interval.groupNumber);
        values.put("groupRepeatCount", interval.groupRepeatCount);
        values.put("intensity", interval.intensity);
        values.put("secondaryValue", interval.secondaryValue);
        values.put("sortOrder", interval.sortOrder);
        values.put("trainingPlanReferenceId", interval.trainingPlanReferenceId);
        values.put("value", interval.value);
        values.put("workout_id", interval.workoutId);

        final List<Integer> workoutIntervalConstraintIds = interval.getWorkoutIntervalConstraintIds();
        if (workoutIntervalConstraintIds != null && workoutIntervalConstraintIds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer workoutIntervalConstraintId : interval.getWorkoutIntervalConstraintIds()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(workoutIntervalConstraintId);
            }
            values.put("constraints", sb.toString());
        }
        return values;
    }


    private ContentValues intervalToValuesForActivity(WorkoutInterval interval, int activityId) {
        ContentValues values = new ContentValues();
        // Composite key: the activity id sits above bit 16 and the interval id below it. For
        // activity 3 and interval 5 it is 3·65536 + 5 = 196613. The two parts stay separable only
        // while interval.id is between 0 and 65535.
        values.put("_id", (activityId << 16) | interval.id);
        // The interval's own id is kept in its own column, because _id now holds the composite.
        // cursorToIntervalWithConstraints reads it back from interval_id.
        values.put("interval_id", interval.id);
        values.put("base", interval.base);
        values.put("groupNumber", interval.groupNumber);
        values.put("groupRepeatCount", interval.groupRepeatCount);
        values.put("intensity", interval.intensity);
        values.put("secondaryValue", interval.secondaryValue);
        values.put("sortOrder", interval.sortOrder);
        values.put("trainingPlanReferenceId", interval.trainingPlanReferenceId);
        values.put("value", interval.value);
        values.put("activity_reference_id", activityId);

        // comma separated, as read back by cursorToIntervalWithConstraints
        StringBuilder sb = new StringBuilder();
        for (Integer workoutIntervalConstraintId : interval.getWorkoutIntervalConstraintIds()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(workoutIntervalConstraintId);
        }
        // Unlike intervalToValues, this column is always written. An interval with no constraints
        // stores an empty string, which the reader treats as no ids.
        values.put("constraints", sb.toString());

        return values;
    }

    /**
     * Maps one row of the workout table. It never returns null, and it does not load intervals;
     * readWorkouts attaches them afterwards.
     */
    private Workout cursorToWorkout(Cursor workoutCursor) {

        final Workout workout = new Workout();

        workout.id = workoutCursor.getInt(workoutCursor.getColumnIndex("_ID"));
        // accomplishedAt is always set to a Calendar here, even though workoutToValues leaves the
        // column out when the value is null. A stored 0 reads back as the epoch instead of as
        // null.
        workout.accomplishedAt = Calendar.getInstance();
        workout.accomplishedAt.setTimeInMillis(workoutCursor.getLong(workoutCursor
                .getColumnIndex("accomplishedAt")));

        workout.calories = workoutCursor.getInt((workoutCursor.getColumnIndex("kCal")));
        workout.description = workoutCursor
                .getString((workoutCursor.getColumnIndex("description")));
        workout.distance = workoutCursor.getInt((workoutCursor.getColumnIndex("distance")));
        workout.globalSessionId = workoutCursor
                .getInt(workoutCursor.getColumnIndex("globalSessionId"));
        workout.isDefault = workoutCursor
                .getInt(workoutCursor.getColumnIndex(("isDefault"))) == 1;
        workout.measurementSystem = workoutCursor
                .getInt(workoutCursor.getColumnIndex(("measurementSystem")));
        workout.name = workoutCursor.getString((workoutCursor.getColumnIndex("name")));
        workout.overallDurationInSeconds = workoutCursor
                .getInt((workoutCursor.getColumnIndex("overallDurationInSeconds")));
        workout.repeatCount = workoutCursor.getInt((workoutCursor.getColumnIndex("repeatCount")));
        workout.sportTypeId = workoutCursor
                .getInt((workoutCursor.getColumnIndex("sportTypeId")));
        workout.time = workoutCursor.getInt((workoutCursor.getColumnIndex("time")));
        workout.trainingDayReferenceId = workoutCursor.getInt(
                (workoutCursor.getColumnIndex("trainingDayReferenceId")));
        workout.trainingPlanReferenceId = workoutCursor
                .getInt(workoutCursor.getColumnIndex("trainingPlanReferenceId"));
        workout.workoutGlobalId = workoutCursor
                .getInt(workoutCursor.getColumnIndex("workoutGlobalId"));
        workout.workoutType = workoutCursor.getInt((workoutCursor.getColumnIndex("workout_type")));
        workout.deletedAt = workoutCursor
                .getLong((workoutCursor.getColumnIndex("deleted_at")));
        return workout;
    }

    /**
     * Field for field the same mapping as cursorToWorkout, except that the key is read from the
     * lower-case "_id" column. The activity workout rows written by workoutToValuesForActivity use
     * that name.
     */
    private Workout cursorToWorkoutById(Cursor workoutCursor) {

        final Workout workout = new Workout();

        workout.id = workoutCursor.getInt(workoutCursor.getColumnIndex("_id"));
        workout.accomplishedAt = Calendar.getInstance();
        workout.accomplishedAt.setTimeInMillis(workoutCursor.getLong(workoutCursor
                .getColumnIndex("accomplishedAt")));

        workout.calories = workoutCursor.getInt((workoutCursor.getColumnIndex("kCal")));
        workout.description = workoutCursor
                .getString((workoutCursor.getColumnIndex("description")));
        workout.distance = workoutCursor.getInt((workoutCursor.getColumnIndex("distance")));
        workout.globalSessionId = workoutCursor
                .getInt(workoutCursor.getColumnIndex("globalSessionId"));
        workout.isDefault = workoutCursor
                .getInt(workoutCursor.getColumnIndex(("isDefault"))) == 1;
        workout.measurementSystem = workoutCursor
                .getInt(workoutCursor.getColumnIndex(("measurementSystem")));
        workout.name = workoutCursor.getString((workoutCursor.getColumnIndex("name")));
        workout.overallDurationInSeconds = workoutCursor
                .getInt((workoutCursor.getColumnIndex("overallDurationInSeconds")));
        workout.repeatCount = workoutCursor.getInt((workoutCursor.getColumnIndex("repeatCount")));
        workout.sportTypeId = workoutCursor
                .getInt((workoutCursor.getColumnIndex("sportTypeId")));
        workout.time = workoutCursor.getInt((workoutCursor.getColumnIndex("time")));
        workout.trainingDayReferenceId = workoutCursor.getInt(
                (workoutCursor.getColumnIndex("trainingDayReferenceId")));
        workout.trainingPlanReferenceId = workoutCursor
                .getInt(workoutCursor.getColumnIndex("trainingPlanReferenceId"));
        workout.workoutGlobalId = workoutCursor
                .getInt(workoutCursor.getColumnIndex("workoutGlobalId"));
        workout.workoutType = workoutCursor.getInt((workoutCursor.getColumnIndex("workout_type")));
        workout.deletedAt = workoutCursor
                .getLong((workoutCursor.getColumnIndex("deleted_at")));
        return workout;
    }

    private WorkoutInterval cursorToInterval(Cursor intervalCursor) {
        final WorkoutInterval interval = new WorkoutInterval();
        // Reads a plain workout interval row. Its key comes from _ID, and its parent workout comes
        // from workout_id. Constraint ids are not read here.
        interval.id = intervalCursor.getInt(intervalCursor.getColumnIndex("_ID"));
        interval.base = intervalCursor.getInt((intervalCursor.getColumnIndex("base")));
        interval.groupNumber = intervalCursor.getInt((intervalCursor.getColumnIndex("groupNumber")));
        interval.groupRepeatCount = intervalCursor.getInt((intervalCursor.getColumnIndex("groupRepeatCount")));
        interval.intensity = intervalCursor.getInt((intervalCursor.getColumnIndex("intensity")));
        interval.secondaryValue = intervalCursor
                .getInt((intervalCursor.getColumnIndex("secondaryValue")));
        interval.sortOrder = intervalCursor.getInt((intervalCursor.getColumnIndex("sortOrder")));
        interval.trainingPlanReferenceId = intervalCursor.getInt(
                (intervalCursor.getColumnIndex("trainingPlanReferenceId")));
        interval.value = intervalCursor.getInt((intervalCursor.getColumnIndex("value")));
        interval.workoutId = intervalCursor.getInt((intervalCursor.getColumnIndex("workout_id")));

        interval.workoutIntervalGlobalId = intervalCursor
                .getInt(intervalCursor.getColumnIndex("workoutIntervalGlobalId"));

        return interval;
    }

    /**
     * Reads an activity interval row written by intervalToValuesForActivity. The interval id comes
     * from interval_id rather than from the composite _id, and workout_id is not read. The
     * comma-separated constraints column is parsed into workoutIntervalConstraintIds.
     */
    private WorkoutInterval cursorToIntervalWithConstraints(Cursor intervalCursor) {
        final WorkoutInterval interval = new WorkoutInterval();
        interval.id = intervalCursor.getInt(intervalCursor.getColumnIndex("interval_id"));
        interval.base = intervalCursor.getInt((intervalCursor.getColumnIndex("base")));
        interval.groupNumber = intervalCursor.getInt((intervalCursor.getColumnIndex("groupNumber")));
        interval.groupRepeatCount = intervalCursor.getInt((intervalCursor.getColumnIndex("groupRepeatCount")));
        interval.intensity = intervalCursor.getInt((intervalCursor.getColumnIndex("intensity")));
        interval.secondaryValue = intervalCursor
                .getInt((intervalCursor.getColumnIndex("secondaryValue")));
        interval.sortOrder = intervalCursor.getInt((intervalCursor.getColumnIndex("sortOrder")));
        interval.trainingPlanReferenceId = intervalCursor.getInt(
                (intervalCursor.getColumnIndex("trainingPlanReferenceId")));
        interval.value = intervalCursor.getInt((intervalCursor.getColumnIndex("value")));

        interval.workoutIntervalGlobalId = intervalCursor
                .getInt(intervalCursor.getColumnIndex("workoutIntervalGlobalId"));

        String strIds = intervalCursor.getString(intervalCursor.getColumnIndex("constraints"));
        // An empty string means no constraints, and the loop is skipped. Otherwise "4,9,12" is
        // split into the ids 4, 9 and 12, in that order.
        if (strIds.length() > 0) {
            for (String strId : strIds.split(",")) {
                // Integer.valueOf throws NumberFormatException on any piece that is not a whole
                // number, so the stored text must hold only digits and commas.
                Integer id = Integer.valueOf(strId);
                interval.workoutIntervalConstraintIds.add(id);
            }
        }
        return interval;
    }

    /**
     * Fills id, min, max and type from a constraint row. It reads only the row the cursor is
     * currently on.
     */
    private WorkoutIntervalConstraint cursorToConstraint(Cursor constraintCursor) {
        final WorkoutIntervalConstraint constraint = new WorkoutIntervalConstraint();
        constraint.id = constraintCursor
                .getInt(constraintCursor.getColumnIndex("_ID"));
        constraint.min = constraintCursor
                .getInt(constraintCursor.getColumnIndex("min"));
        constraint.max = constraintCursor
                .getInt(constraintCursor.getColumnIndex("max"));
        constraint.type = constraintCursor
                .getInt(constraintCursor.getColumnIndex("type"));
        return constraint;
    }


    private ContentValues planToValues(TrainingPlan trainingPlan) {
        ContentValues values = new ContentValues();
        // The cast applies to referenceId before the shift, so the key is built in long arithmetic
        // and the shift cannot lose high bits. Shift comes before OR. For reference 2 and plan 7
        // the key is 2·65536 + 7 = 131079.
        long id = (long) trainingPlan.referenceId << 16 | trainingPlan.trainingPlanId;
        values.put("_id", id);
        values.put("trainingPlanId", trainingPlan.trainingPlanId);
        values.put("referenceId", trainingPlan.referenceId);
        values.put("author", trainingPlan.author);
        values.put("categoryId", trainingPlan.categoryId);
        values.put("goal", trainingPlan.goal);
        values.put("descriptionUrl", trainingPlan.descriptionUrl);
        values.put("imageURL", trainingPlan.ImageUrl);
        values.put("inAppPurchaseKey", trainingPlan.inAppPurchaseKey);
        values.put("name", trainingPlan.name);
        values.put("personalHeadline", trainingPlan.personalHeadline);
        values.put("prerequisite", trainingPlan.prerequisite);
        values.put("shortDescription", trainingPlan.shortDescription);
        values.put("sportTypeId", trainingPlan.sportTypeId);
        values.put("sportsManTypeId", trainingPlan.sportsManTypeId);
        values.put("sumTrainingDays", trainingPlan.sumTrainingDays);
        values.put("sumTrainingWeeks", trainingPlan.SumTrainingWeeks);
        values.put("finishedAt", trainingPlan.sortOrder);
        values.put("goal", trainingPlan.goal);
        values.put("personalHeadline", trainingPlan.personalHeadline);
        // startedAt, validto and finishedAt are stored as epoch milliseconds from Date.getTime().
        // All three must be non-null here.
        values.put("startedAt", trainingPlan.startedAt.getTime());
        values.put("validto", trainingPlan.validto.getTime());
        // A later put with the same key replaces the earlier value in ContentValues, so the stored
        // finishedAt is this Date's milliseconds. The same holds for goal and personalHeadline,
        // which are put twice.
        values.put("finishedAt", trainingPlan.finishedAt.getTime());
        return values;
    }

    /**
     * The category's own id becomes the row's _id. Putting sortOrder twice leaves a single value
     * in the map.
     */
    private ContentValues categoryToValues(TrainingPlanCategory trainingPlanCategory) {
        ContentValues values = new ContentValues();
        values.put("categoryName", trainingPlanCategory.categoryName);
        values.put("categoryDescription", trainingPlanCategory.categoryDescription);
        values.put("imageURL", trainingPlanCategory.imageUrl);
        values.put("sortOrder", trainingPlanCategory.sortOrder);
        values.put("sportTypeId", trainingPlanCategory.sportTypeId);
        values.put("_id", trainingPlanCategory.id);
        values.put("sortOrder", trainingPlanCategory.sortOrder);

        return values;
    }

    /**
     * The reverse of planToValues, except that the composite _id is not read back. referenceId
     * comes from its own column, and reminderTime is read here even though planToValues does not
     * write it.
     */
    public TrainingPlan cursorToPlan(Cursor trainingPlanCursor) {
        TrainingPlan trainingPlan = new TrainingPlan();
        trainingPlan.trainingPlanId = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("trainingPlanId"));
        trainingPlan.author = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("author"));
        trainingPlan.categoryId = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("categoryId"));
        trainingPlan.descriptionUrl = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("descriptionUrl"));
        trainingPlan.goal = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("goal"));
        trainingPlan.ImageUrl = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("imageURL"));
        trainingPlan.inAppPurchaseKey = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("inAppPurchaseKey"));
        trainingPlan.name = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("name"));
        trainingPlan.personalHeadline = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("personalHeadline"));
        trainingPlan.prerequisite = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("prerequisite"));
        trainingPlan.shortDescription = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("shortDescription"));
        trainingPlan.sportTypeId = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("sportTypeId"));
        trainingPlan.sportsManTypeId = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("sportsManTypeId"));
        trainingPlan.sumTrainingDays = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("sumTrainingDays"));
        trainingPlan.SumTrainingWeeks = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("sumTrainingWeeks"));

        // Each date is built from its stored milliseconds. A null column usually reads as 0 and
        // becomes the epoch, not a null Date.
        trainingPlan.validto = new Date(trainingPlanCursor.getLong(trainingPlanCursor.getColumnIndex("validto")));
        trainingPlan.finishedAt = new Date(trainingPlanCursor.getLong(trainingPlanCursor.getColumnIndex("finishedAt")));
        trainingPlan.startedAt = new Date(trainingPlanCursor.getLong(trainingPlanCursor.getColumnIndex("startedAt")));

        trainingPlan.referenceId = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("referenceId"));
        trainingPlan.reminderTime = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("reminderTime"));

        return trainingPlan;
    }

    /**
     * Maps a category row back into the model, with _id becoming the category id, so it pairs with
     * categoryToValues.
     */
    public TrainingPlanCategory cursorToCategory(Cursor trainingPlanCursor) {
        TrainingPlanCategory trainingPlan = new TrainingPlanCategory();
        trainingPlan.categoryName = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("categoryName"));
        trainingPlan.id = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("_id"));
        trainingPlan.categoryDescription = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("categoryDescription"));
        trainingPlan.imageUrl = trainingPlanCursor.getString(trainingPlanCursor.getColumnIndex("imageURL"));
        trainingPlan.sortOrder = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("sortOrder"));
        trainingPlan.sportTypeId = trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("sportTypeId"));

        return trainingPlan;
    }

    /**
     * Maps a plain day row. In this mapping _id is the day id and trainingPlanReferenceId is the
     * reference id. cursorToDayWithPlan reads the same names differently.
     */
    public TrainingDay cursorToDay(Cursor trainingPlanCursor) {
        TrainingDay trainingDay = new TrainingDay();
        trainingDay.setAccomplishedAt(trainingPlanCursor.getLong(trainingPlanCursor.getColumnIndex("accomplishedAt")));
        trainingDay.setDayNumber(trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("dayNumber")));
        trainingDay.setId(trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("_id")));
        // The one dayNumber column fills both the day number and the training day number.
        trainingDay.setTrainingDayNumber(trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("dayNumber")));
        trainingDay.setWeekNumber(trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("weekNumber")));
        trainingDay.setScheduledAt(trainingPlanCursor.getLong(trainingPlanCursor.getColumnIndex("scheduledAt")));
        trainingDay.setReferenceId(trainingPlanCursor.getInt(trainingPlanCursor.getColumnIndex("trainingPlanReferenceId")));
        // Activities are left null on purpose. getTrainingDays loads days together with their
        // activities through its own operation.
        trainingDay.setActivities(null);

        return trainingDay;
    }


    public List<TrainingPlan> getPlans(int category) {
        ContentProviderManagerOperation operation = new LoadTrainingPlansByCategoryOperation(this, category);
        execute(operation);
        return (List<TrainingPlan>) operation.getResult();
    }


    public TrainingPlan getPlan(int referenceId) {
        ContentProviderManagerOperation operation = new LoadTrainingPlanByReferenceIdOperation(this, referenceId);
        execute(operation);
        return (TrainingPlan) operation.getResult();
    }


    public at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay getServerDay(int trainingDayId) {
        ContentProviderManagerOperation operation = new LoadTrainingDayOperation(this, trainingDayId);
        execute(operation);
        return (at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay) operation.getResult();
    }

    public List<TrainingDay> getDaysForPlan(int referenceId) {
        ContentProviderManagerOperation operation = new LoadTrainingDaysOfPlanOperation(this, referenceId);
        execute(operation);
        return (List<TrainingDay>) operation.getResult();
    }

    public TrainingPlan getPlanByReference(int planRefId) {
        ContentProviderManagerOperation operation = new LoadTrainingPlanByIdOperation(this, planRefId);
        execute(operation);
        return (TrainingPlan) operation.getResult();
    }

    /**
     * Reads a stored day back into the server's form, the reverse of trainingDayToValues: _id is
     * the reference id and dayId the day's own id. Activities are not loaded and stay null.
     */
    public at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay cursorToServerDay(Cursor dayCursor) {
        at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay day = new at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay();
        day.setReferenceId(dayCursor.getInt(dayCursor.getColumnIndex("_id")));
        day.setId(dayCursor.getInt(dayCursor.getColumnIndex("dayId")));
        int accomplishedIndex = dayCursor.getColumnIndex("accomplishedAt");
        if (!dayCursor.isNull(accomplishedIndex)) {
            day.setAccomplishedAt(dayCursor.getLong(accomplishedIndex));
        }
        day.setDayNumber(dayCursor.getInt(dayCursor.getColumnIndex("dayNumber")));
        int scheduledIndex = dayCursor.getColumnIndex("scheduledAt");
        if (!dayCursor.isNull(scheduledIndex)) {
            day.setScheduledAt(new java.util.Date(dayCursor.getLong(scheduledIndex)));
        }
        day.setWeekNumber(dayCursor.getInt(dayCursor.getColumnIndex("weekNumber")));
        return day;
    }

    /**
     * Builds the day row that cursorToServerDay reads back. The day's reference id becomes _id,
     * its own id goes into dayId, and the owning plan's reference id is added from the parameter.
     */
    public ContentValues trainingDayToValues(at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay day, int planReferenceId) {
        ContentValues daysValues = new ContentValues();
        daysValues.put("_id", day.getReferenceId());
        daysValues.put("dayId", day.getId());
        daysValues.put("trainingPlanReferenceId", planReferenceId);
        // Both timestamps are optional. When null, the column is left out of the values, and
        // cursorToServerDay then sees a null column and leaves the field unset.
        if (day.getAccomplishedAt() != null) {
            daysValues.put("accomplishedAt", day.getAccomplishedAt());
        }
        daysValues.put("dayNumber", day.getDayNumber());

        // scheduledAt is a Date on the server day, so it is stored as epoch milliseconds.
        if (day.getScheduledAt() != null) {
            daysValues.put("scheduledAt", day.getScheduledAt().getTime());
        }

        daysValues.put("weekNumber", day.getWeekNumber());
        return daysValues;
    }

    /**
     * min and max are boxed as Float, so the values hold them as floating-point numbers. type and
     * the _ID key go in as they are.
     */
    public ContentValues constraintToValues(WorkoutIntervalConstraint constraint) {
        ContentValues values = new ContentValues();
        values.put("max", Float.valueOf(constraint.max));
        values.put("min", Float.valueOf(constraint.min));
        values.put("type", constraint.type);
        values.put("_ID", constraint.id);
        return values;
    }


    /**
     * Runs only the operation that counts active training plans, and returns nothing.
     * deleteTrainingPlanById calls it after each deletion.
     */
    public void reloadAll() {
        ContentProviderManagerOperation operation = new CountActiveTrainingPlansOperation(this);
        execute(operation);
    }

    public TrainingPlanCategory getCategory(int catId) {
        ContentProviderManagerOperation operation = new LoadTrainingPlanCategoryOperation(this, catId);
        execute(operation);
        return (TrainingPlanCategory) operation.getResult();
    }

    /**
     * Finds the training day that the given workout belongs to, through a single operation that
     * receives the whole workout.
     */
    public TrainingDay getDayForWorkout(Workout workout) {
        ContentProviderManagerOperation operation = new LoadTrainingDayOfWorkoutOperation(this, workout);
        execute(operation);
        return (TrainingDay) operation.getResult();
    }


    /**
     * Reads a day row in the layout written by trainingDayToValues: _id is the reference id, dayId
     * the day's own id, and trainingPlanReferenceId the owning plan.
     */
    public TrainingDay cursorToDayWithPlan(Cursor dayCursor) {
        TrainingDay day = new TrainingDay();

        day.setWeekNumber(dayCursor.getInt(dayCursor.getColumnIndex("weekNumber")));

        day.setScheduledAt(dayCursor.getLong(dayCursor.getColumnIndex("scheduledAt")));
        day.setAccomplishedAt(dayCursor.getLong(dayCursor.getColumnIndex("accomplishedAt")));
        day.setReferenceId(dayCursor.getInt(dayCursor.getColumnIndex("_id")));
        day.setTrainingDayNumber(dayCursor.getInt(dayCursor.getColumnIndex("dayNumber")));
        day.setId(dayCursor.getInt(dayCursor.getColumnIndex("dayId")));
        day.setTrainingplanId(dayCursor.getInt(dayCursor.getColumnIndex("trainingPlanReferenceId")));
        return day;
    }


    /**
     * Reads one row of a day-join-activity query. Day columns carry a "day" prefix and activity
     * columns an "activity" prefix, so the names do not clash. Each row gives one day holding
     * exactly one workout.
     */
    public TrainingDay cursorToDayWithWorkout(Cursor dayJoinActivityCurosr) {
        TrainingDay day = new TrainingDay();

        day.setAccomplishedAt(dayJoinActivityCurosr.getLong(dayJoinActivityCurosr.getColumnIndex("dayAccomplishedAt")));
        day.setDayNumber(dayJoinActivityCurosr.getInt(dayJoinActivityCurosr.getColumnIndex("dayDayNumber")));
        day.setId(dayJoinActivityCurosr.getInt(dayJoinActivityCurosr.getColumnIndex("day_id")));
        day.setTrainingDayNumber(dayJoinActivityCurosr.getInt(dayJoinActivityCurosr.getColumnIndex("dayDayNumber")));
        day.setWeekNumber(dayJoinActivityCurosr.getInt(dayJoinActivityCurosr.getColumnIndex("dayWeekNumber")));
        day.setScheduledAt(dayJoinActivityCurosr.getLong(dayJoinActivityCurosr.getColumnIndex("dayScheduledAt")));
        day.setReferenceId(dayJoinActivityCurosr.getInt(dayJoinActivityCurosr.getColumnIndex("dayTrainingPlanReferenceId")));

        // The workout's trainingPlanReferenceId is not read from this row, so it keeps the default
        // value of a new Workout.
        day.workout = new Workout();
        day.workout.id = dayJoinActivityCurosr.getInt(dayJoinActivityCurosr.getColumnIndex("activity_id"));
        day.workout.calories = dayJoinActivityCurosr.getInt((dayJoinActivityCurosr.getColumnIndex("activityKCal")));
        day.workout.description = dayJoinActivityCurosr
                .getString((dayJoinActivityCurosr.getColumnIndex("activityDescription")));
        day.workout.distance = dayJoinActivityCurosr.getInt((dayJoinActivityCurosr.getColumnIndex("activityDistance")));
        day.workout.globalSessionId = dayJoinActivityCurosr
                .getInt(dayJoinActivityCurosr.getColumnIndex("activityGlobalSessionId"));
        day.workout.isDefault = dayJoinActivityCurosr
                .getInt(dayJoinActivityCurosr.getColumnIndex(("activityIsDefault"))) == 1;
        day.workout.measurementSystem = dayJoinActivityCurosr
                .getInt(dayJoinActivityCurosr.getColumnIndex(("activityMeasurementSystem")));
        day.workout.name = dayJoinActivityCurosr.getString((dayJoinActivityCurosr.getColumnIndex("activityName")));
        day.workout.overallDurationInSeconds = dayJoinActivityCurosr
                .getInt((dayJoinActivityCurosr.getColumnIndex("activityOverallDurationInSeconds")));
        day.workout.repeatCount = dayJoinActivityCurosr
                .getInt((dayJoinActivityCurosr.getColumnIndex("activityRepeatCount")));
        day.workout.sportTypeId = dayJoinActivityCurosr
                .getInt((dayJoinActivityCurosr.getColumnIndex("activitySportTypeId")));
        day.workout.time = dayJoinActivityCurosr.getInt((dayJoinActivityCurosr.getColumnIndex("activityTime")));
        day.workout.trainingDayReferenceId = dayJoinActivityCurosr
                .getInt((dayJoinActivityCurosr.getColumnIndex("activityTrainingDayReferenceId")));
        day.workout.workoutGlobalId = dayJoinActivityCurosr
                .getInt(dayJoinActivityCurosr.getColumnIndex("activityWorkoutGlobalId"));
        day.workout.workoutType = dayJoinActivityCurosr
                .getInt((dayJoinActivityCurosr.getColumnIndex("activityWorkout_type")));
        day.workout.deletedAt = dayJoinActivityCurosr
                .getLong((dayJoinActivityCurosr.getColumnIndex("activityDeleted_at")));

        long accomplishedAt = dayJoinActivityCurosr
                .getLong((dayJoinActivityCurosr.getColumnIndex("activityAccomplishedAt")));

        // As in cursorToWorkout, accomplishedAt always gets a Calendar, and a stored 0 becomes the
        // epoch.
        day.workout.accomplishedAt = Calendar.getInstance();
        day.workout.accomplishedAt.setTimeInMillis(accomplishedAt);

        return day;
    }


    /**
     * Maps one row of the plan-join-day query into a plan row with one embedded day. Plan columns
     * use the "plan" prefix, and day columns use "day" or "day_id".
     */
    public TrainingPlanJoinDayRow cursorToPlanDayRow(Cursor rowCursor) {
        TrainingPlanJoinDayRow plan = new TrainingPlanJoinDayRow();
        plan.author = rowCursor.getString(rowCursor.getColumnIndex("planAuthor"));
        plan.categoryId = rowCursor.getInt(rowCursor.getColumnIndex("planCategoryId"));
        plan.descriptionUrl = rowCursor.getString(rowCursor.getColumnIndex("planDescriptionUrl"));
        plan.goal = rowCursor.getString(rowCursor.getColumnIndex("planGoal"));
        plan.ImageUrl = rowCursor.getString(rowCursor.getColumnIndex("planImageURL"));
        plan.inAppPurchaseKey = rowCursor.getString(rowCursor.getColumnIndex("planInAppPurchaseKey"));
        plan.name = rowCursor.getString(rowCursor.getColumnIndex("planName"));
        plan.personalHeadline = rowCursor.getString(rowCursor.getColumnIndex("planPersonalHeadline"));
        plan.prerequisite = rowCursor.getString(rowCursor.getColumnIndex("planPrerequisite"));
        plan.shortDescription = rowCursor.getString(rowCursor.getColumnIndex("planShortDescription"));
        plan.sportTypeId = rowCursor.getInt(rowCursor.getColumnIndex("planSportTypeId"));
        plan.sportsManTypeId = rowCursor.getInt(rowCursor.getColumnIndex("planSportsManTypeId"));
        plan.sumTrainingDays = rowCursor.getInt(rowCursor.getColumnIndex("planSumTrainingDays"));
        plan.SumTrainingWeeks = rowCursor.getInt(rowCursor.getColumnIndex("planSumTrainingWeeks"));
        plan.validto = new Date(rowCursor.getLong(rowCursor.getColumnIndex("planValidto")));
        plan.finishedAt = new Date(rowCursor.getLong(rowCursor.getColumnIndex("planFinishedAt")));
        plan.startedAt = new Date(rowCursor.getLong(rowCursor.getColumnIndex("planStartedAt")));
        plan.referenceId = rowCursor.getInt(rowCursor.getColumnIndex("planReferenceId"));
        plan.trainingDay = new TrainingDay();
        plan.trainingDay.setAccomplishedAt(rowCursor.getLong(rowCursor.getColumnIndex("dayAccomplishedAt")));
        plan.trainingDay.setDayNumber(rowCursor.getInt(rowCursor.getColumnIndex("dayDayNumber")));
        plan.trainingDay.setId(rowCursor.getInt(rowCursor.getColumnIndex("day_id")));
        plan.trainingDay.setTrainingDayNumber(rowCursor.getInt(rowCursor.getColumnIndex("dayDayNumber")));
        plan.trainingDay.setWeekNumber(rowCursor.getInt(rowCursor.getColumnIndex("dayWeekNumber")));
        // The raw millisecond value is passed to the server TrainingDay's shared
        // scheduledAtDateFormat, and the formatted text, not a Date, is what reaches
        // setScheduledAt.
        plan.trainingDay.setScheduledAt(at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay.scheduledAtDateFormat.format(rowCursor.getLong(rowCursor.getColumnIndex("dayScheduledAt"))));
        plan.trainingDay.setReferenceId(rowCursor.getInt(rowCursor.getColumnIndex("dayTrainingPlanReferenceId")));
        return plan;
    }

    public void deleteAll() {
        ContentProviderManagerOperation operation = new ClearDownloadedPlansOperation(this);
        execute(operation);
    }

    /**
     * Only the plan's referenceId is used to find what to delete.
     */
    public void deleteTrainingPlan(TrainingPlan plan) {
        deleteTrainingPlanById(plan.referenceId);
    }

    public void deleteTrainingPlanById(int planRefernceId) {
        ContentProviderManagerOperation operation = new DeleteTrainingPlanOperation(this, planRefernceId);
        execute(operation);
        // Deletion is followed by reloadAll, so the active-plan count operation runs after every
        // single deletion.
        reloadAll();
    }

    /**
     * Gives the 1-based position of a day within its plan, in the order getDaysForPlan returns the
     * days. For day ids [10, 11, 12] and trainingDayId 11 the result is 2.
     */
    public int getDayPosition(int trainingPlanRefId, int trainingDayId) {
        List<TrainingDay> days = getDaysForPlan(trainingPlanRefId);
        for (TrainingDay day : days) {
            if (day.getId() == trainingDayId) {
                // indexOf searches the list again for the first element equal to day, so the loop
                // visits the list twice. The +1 turns the zero-based index into a position.
                return days.indexOf(day) + 1;
            }
        }
        // -1 means the day id is not among the plan's days, which includes a plan with no days.
        return -1;
    }

    /**
     * Lists the ids that the reference-id operation returns for the given plan reference id.
     */
    public List<Integer> getDayIds(int trainingPlanReferenceId) {
        ContentProviderManagerOperation operation = new LoadPlanReferenceIdsOperation(this, trainingPlanReferenceId);
        execute(operation);
        return (List<Integer>) operation.getResult();
    }

    /**
     * Reminder time and plan reference id are handed to the operation in that order, the reverse
     * of this method's parameters.
     */
    public void setPlanReminderTime(final int planReferenceId, final int reminderTime) {
        ContentProviderManagerOperation operation = new SetPlanReminderTimeOperation(this, reminderTime, planReferenceId);
        execute(operation);
    }

    /**
     * Runs the plan-reminder operation and returns its two-dimensional int array unchanged.
     */
    public int[][] getDayIndexMatrix(){
        ContentProviderManagerOperation operation = new LoadPlanRemindersOperation(this);
        execute(operation);
        return (int[][]) operation.getResult();
    }
}
