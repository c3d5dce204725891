/*
 * Reads, saves and deletes training-plan workouts and their intervals through the application's
 * content resolver. Workouts and intervals live behind separate URIs, so each workout read issues
 * a second query for its intervals, and save and delete touch both. Save and delete wrap their
 * steps in begin, commit and rollback commands sent as queries to the provider's transaction URI.
 * getWorkout, getWorkoutIntervals, saveWorkout and deleteWorkout each build a
 * ContentProviderManagerOperation, hand it to the inherited execute, and all but deleteWorkout
 * then return its result. One shared instance holds the application context used by every call.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.CursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrainingPlanContentProviderManager extends BaseContentProviderManager {
	// ===========================================================
	// Fields
	// ===========================================================
	private static TrainingPlanContentProviderManager instance;

	/**
	 * Set once by the private constructor to the application context taken in getInstance.
	 */
	Context context;

	// ===========================================================
	// Construction
	// ===========================================================

	/**
	 * Only create one TrainingPlanContentProviderManager per application lifecycle.
	 * 
	 */
	public static TrainingPlanContentProviderManager getInstance(Context context) {

		// The instance is created on the first call only; later calls ignore their context
		// argument and return the same object.
		if (instance == null) {
			// The application context is stored rather than the caller's context, so the shared
			// instance does not hold on to a short-lived component.
			instance = new TrainingPlanContentProviderManager(context.getApplicationContext());
		}

		return instance;

	}

	private TrainingPlanContentProviderManager(Context context) {
		this.context = context;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public final Workout getWorkout(final int workoutId) {
		final ContentProviderManagerOperation<Workout> operation = new ContentProviderManagerOperation<Workout>() {

			@Override
			public final void execute() {
				Workout workout = null;
				Cursor c = null;
				try {
					// Looks up the workout row whose _ID equals workoutId, passed as a bound
					// argument.
					c = context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, null, "_ID=?",
							new String[] { String.valueOf(workoutId) }, null);

					// Only the first matching row is used; a null cursor or no row skips to the
					// null result below.
					if (c != null && c.moveToNext()) {
						workout = createWorkoutFromCursor(c);
						// The cursor is closed before the interval lookup, which runs its own
						// operation and query.
						CursorHelper.closeCursor(c);
						if (workout != null) {
							workout.intervals = getWorkoutIntervals(workout.id);
						}

						setResult(workout);
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Closes the cursor when an exception or the no-row path left it open; the
					// isClosed check skips the cursor already closed above.
					if (c != null && !c.isClosed()) {
						c.close();
					}
				}
				// Reached when no row matched, the cursor was null or an exception was printed, so
				// the caller gets null.
				setResult(null);
			}
		};

		execute(operation);
		// The result set inside the operation is read only after execute returns.
		return operation.getResult();
	}

	/**
	 * Reads the cursor's current row into a new Workout without moving the cursor; it never
	 * returns null, so the callers' null checks always pass.
	 */
	private static Workout createWorkoutFromCursor(Cursor cursor) {
		Workout workout = new Workout();
		workout.id = cursor.getInt(cursor.getColumnIndex("_ID"));
		workout.accomplishedAt = Calendar.getInstance();
		// The stored value is epoch milliseconds, turned back into a Calendar in the default time
		// zone.
		workout.accomplishedAt.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("accomplishedAt")));
		workout.calories = cursor.getInt(cursor.getColumnIndex("kCal"));
		workout.cooldownLengthInSeconds = cursor.getInt(cursor.getColumnIndex("cooldownLengthInSeconds"));
		workout.description = cursor.getString(cursor.getColumnIndex("description"));
		workout.distance = cursor.getInt(cursor.getColumnIndex("distance"));
		workout.globalSessionId = cursor.getInt(cursor.getColumnIndex("globalSessionId"));
		// Flags are stored as integers; only 1 reads as true, any other value as false.
		workout.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
		workout.measurementSystem = cursor.getInt(cursor.getColumnIndex("measurementSystem"));
		workout.name = cursor.getString(cursor.getColumnIndex("name"));
		workout.overallDurationInSeconds = cursor
				.getInt(cursor.getColumnIndex("overallDurationInSeconds"));
		workout.repeatCount = cursor.getInt(cursor.getColumnIndex("repeatCount"));
		workout.sportTypeId = cursor.getInt(cursor.getColumnIndex("sportTypeId"));
		workout.time = cursor.getInt(cursor.getColumnIndex("time"));
		workout.trainingDayReferenceId = cursor.getInt(cursor.getColumnIndex("trainingDayReferenceId"));
		workout.trainingPlanReferenceId = cursor.getInt(cursor.getColumnIndex("trainingPlanReferenceId"));
		workout.warmupLengthInSeconds = cursor.getInt(cursor.getColumnIndex("warmupLengthInSeconds"));
		workout.withCoolDown = cursor.getInt(cursor.getColumnIndex("withCoolDown")) == 1;
		workout.withWarmUp = cursor.getInt(cursor.getColumnIndex("withWarmUp")) == 1;
		workout.workoutGlobalId = cursor.getInt(cursor.getColumnIndex("workoutGlobalId"));
		workout.workoutReferenceId = cursor.getInt(cursor.getColumnIndex("workoutReferenceId"));
		workout.workoutType = cursor.getInt(cursor.getColumnIndex("workout_type"));
		return workout;
	}

	/**
	 * Reads from the cursor's current position to the end and leaves closing it to the caller; a
	 * null cursor yields an empty list.
	 */
	public final List<Workout> parseWorkouts(final Cursor cursor) {
		List<Workout> workouts = new ArrayList<Workout>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Workout workout = createWorkoutFromCursor(cursor);
				if (workout != null) {
					// intervals are stored in another table, so they are loaded separately
					workout.intervals = getWorkoutIntervals(workout.id);
					workouts.add(workout);
				}
			}
		}
		return workouts;
	}

	public final List<WorkoutInterval> getWorkoutIntervals(final int workoutId) {
		final ContentProviderManagerOperation<List<WorkoutInterval>> operation = new ContentProviderManagerOperation<List<WorkoutInterval>>() {

			@Override
			public final void execute() {
				// The list starts empty, so no rows or a failure still give a non-null list.
				List<WorkoutInterval> workoutIntervals = new ArrayList<WorkoutInterval>();
				try {
					// Get the intervals from the data base
					Cursor c = context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL,
							TrainingPlanFacade.WorkoutIntervalTable.columns,
							"workout_id=?",
							new String[] { String.valueOf(workoutId) }, null);

					if (c != null) {
						// Each row becomes one WorkoutInterval, in the order the provider returns
						// them, since no sort order is passed.
						while (c.moveToNext()) {
							WorkoutInterval workoutInterval = new WorkoutInterval();
							workoutInterval.id = c.getInt(c.getColumnIndex("_ID"));
							workoutInterval.base = c.getInt(c.getColumnIndex("base"));
							workoutInterval.groupNumber = c.getInt(c.getColumnIndex("groupNumber"));
							workoutInterval.groupRepeatCount = c.getInt(c
									.getColumnIndex("groupRepeatCount"));
							workoutInterval.intensity = c.getInt(c.getColumnIndex("intensity"));
							workoutInterval.secondaryValue = c
									.getInt(c.getColumnIndex("secondaryValue"));
							workoutInterval.sortOrder = c.getInt(c.getColumnIndex("sortOrder"));
							workoutInterval.trainingPlanReferenceId = c.getInt(c
									.getColumnIndex("trainingPlanReferenceId"));
							workoutInterval.value = c.getInt(c.getColumnIndex("value"));
							workoutInterval.workoutId = c.getInt(c
									.getColumnIndex("workout_id"));
							workoutInterval.workoutIntervalGlobalId = c.getInt(c.getColumnIndex("workoutIntervalGlobalId"));

							workoutIntervals.add(workoutInterval);
						}
						CursorHelper.closeCursor(c);
					}
				} catch (Exception ex) {
					// Intervals added before the failure stay in the list that is returned.
					Log.d("TrainingPlanContentProvider", "Failed to retrieve intervals", ex);
				}
				setResult(workoutIntervals);
			}
		};
		execute(operation);
		return operation.getResult();
	}

	public final boolean saveWorkout(final Workout workout) {
		final ContentProviderManagerOperation<Boolean> operation = new ContentProviderManagerOperation<Boolean>() {

			@Override
			public final void execute() {
				int updatedRows = 0;
				ContentValues cv = new ContentValues();
				// With no accomplishedAt the column is left out, so an update keeps the stored
				// value and an insert leaves it unset.
				if (workout.accomplishedAt != null)
					cv.put("accomplishedAt", workout.accomplishedAt.getTimeInMillis());
				cv.put("kCal", workout.calories);
				cv.put("cooldownLengthInSeconds", workout.cooldownLengthInSeconds);
				cv.put("description", workout.description);
				cv.put("distance", workout.distance);
				cv.put("globalSessionId", workout.globalSessionId);
				// Boolean flags are put as Boolean values and read back by createWorkoutFromCursor
				// as integers compared with 1.
				cv.put("isDefault", workout.isDefault);
				cv.put("measurementSystem", workout.measurementSystem);
				cv.put("name", workout.name);
				cv.put("overallDurationInSeconds", workout.overallDurationInSeconds);
				cv.put("repeatCount", workout.repeatCount);
				cv.put("sportTypeId", workout.sportTypeId);
				cv.put("time", workout.time);
				cv.put("trainingDayReferenceId", workout.trainingDayReferenceId);
				cv.put("trainingPlanReferenceId", workout.trainingPlanReferenceId);
				cv.put("warmupLengthInSeconds", workout.warmupLengthInSeconds);
				cv.put("withCoolDown", workout.withCoolDown);
				cv.put("withWarmUp" , workout.withWarmUp);
				cv.put("workoutGlobalId", workout.workoutGlobalId);
				cv.put("workoutReferenceId", workout.workoutReferenceId);
				cv.put("workout_type", workout.workoutType);

				// An update runs only for a positive id; an id of 0 or below, or an update that
				// matched no row, leaves updatedRows at 0 and falls through to the insert below.
				// The update itself runs inside the transaction, right after it is begun.
				
				try {
					// The transaction command travels as the first selection argument of a query
					// on the transaction URI.
					context.getContentResolver().query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[] {"beginTransaction"}, null);
					if (workout.id > 0) updatedRows = context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, cv, "_ID=?", new String[] {String.valueOf(workout.id)});
					if (updatedRows == 0) {
						// Insert also covers an id that no longer matches a row, giving the
						// workout a fresh id.
						Uri newSessionUri = context.getContentResolver().insert(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, cv);
						// The new row id from the returned URI is written back into the caller's
						// object, e.g. id 0 becomes the inserted row's id, and the intervals below
						// use it.
						workout.id = (int)ContentUris.parseId(newSessionUri);
					}

					// Delete old intervals
					context.getContentResolver().delete(
							TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL,
							"workout_id=?",
							new String[] { String.valueOf(workout.id) });
					// Insert the new intervals
					int intervalCount = workout.intervals.size();
					// Intervals are replaced wholesale: all rows for the id were deleted above,
					// then every interval in the list is inserted again. A null intervals list
					// throws here and takes the rollback path.
					for (int i = 0; i < intervalCount; i++) {
						WorkoutInterval currentInterval = workout.intervals.get(i);
						// Rewrites each caller-side interval to point at the saved id, which
						// matters after an insert changed it.
						currentInterval.workoutId = workout.id;
						cv = new ContentValues();
						cv.put("base", currentInterval.base);
						cv.put("groupNumber", currentInterval.groupNumber);
						cv.put("groupRepeatCount", currentInterval.groupRepeatCount);
						cv.put("intensity", currentInterval.intensity);
						cv.put("secondaryValue", currentInterval.secondaryValue);
						cv.put("sortOrder", currentInterval.sortOrder);
						cv.put("trainingPlanReferenceId", currentInterval.trainingPlanReferenceId);
						cv.put("value", currentInterval.value);
						cv.put("workout_id", currentInterval.workoutId);
						cv.put("workoutIntervalGlobalId", currentInterval.workoutIntervalGlobalId);
						context.getContentResolver().insert(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL, cv);
					}
					// Observers of the workout URI are notified before the commit command is sent.
					context.getContentResolver().notifyChange(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, null);
					
					context.getContentResolver().query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[] {"commitTransaction"}, null);
				} catch (Exception e) {
					// Any exception in the steps above rolls back and returns false; workout.id
					// and the intervals' workoutId may already hold values set before the failure.
					context.getContentResolver().query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[] {"rollbackTransaction"}, null);
					setResult(false);
					return;
				}
				// The result is true only once the transaction was committed.
				setResult(true);
			}
		};

		execute(operation);
		return operation.getResult();
	}

	/**
	 * Removes the workout's intervals first and then the workout row, inside one transaction.
	 */
	public final void deleteWorkout(final int workoutId) {
		ContentProviderManagerOperation<Void> operation = new ContentProviderManagerOperation<Void>() {

			@Override
			public final void execute() {
				ContentResolver contentResolver = context.getContentResolver();
				try {
					context.getContentResolver().query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[] {"beginTransaction"}, null);
					context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL,
							"workout_id=?",
							new String[] { String.valueOf(workoutId) });
					contentResolver.delete(
							TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT,
							"_ID=?",
							new String[] { String.valueOf(workoutId) });
					context.getContentResolver().query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[] {"commitTransaction"}, null);
				} catch (Exception e) {
					// A failure is rolled back without any result or log, so the caller cannot
					// tell whether the delete happened.
					context.getContentResolver().query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[] {"rollbackTransaction"}, null);
				}

			}
		};
		// Nothing is returned, so the operation's result is never read.
		execute(operation);
	}
}
