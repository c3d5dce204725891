/*
 * Inserts one workout type at the workout type URI and returns nothing. The shared helper turns
 * the type into ContentValues, and the data manager's context supplies the content resolver.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WorkoutType;

class AddWorkoutTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final WorkoutType workoutType;

	@Override
	public void execute()
	{
		// Each call inserts a new workout type row; there is no check for an existing one.
		ContentValues values = ContentValuesAndCursorHelper.createWorkoutTypeValues(workoutType);
		dataManager.context.getContentResolver().insert(DradatroContentProvider.WORKOUT_TYPE_URI, values);
	}

	AddWorkoutTypeOperation(ContentProviderDataManager manager, WorkoutType workoutType)
	{
		// The enclosing-instance super call ties the operation to the manager, and then the fields
		// that execute uses are stored.
		manager.super();
		this.dataManager = manager;
		this.workoutType = workoutType;
	}
}
