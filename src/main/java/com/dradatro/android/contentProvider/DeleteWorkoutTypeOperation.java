/*
 * Removes one workout type row through the content resolver reached from the manager's context and
 * returns no result. The id is fixed when the operation is built, and the delete happens only when
 * execute runs.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteWorkoutTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final int workoutId;

	@Override
	public void execute()
	{
		// Negative ids are skipped; zero and above issue a delete by _ID.
		if (workoutId < 0)
		{
			return;
		} else
		{
			// The id is joined straight into the selection with no selection args, so id 5 gives
			// the clause _ID=5.
			dataManager.context.getContentResolver().delete(DradatroContentProvider.WORKOUT_TYPE_URI, (new StringBuilder()).append("_ID=").append(workoutId).toString(), null);
			return;
		}
	}

	DeleteWorkoutTypeOperation(ContentProviderDataManager manager, int workoutId)
	{
		manager.super();
		this.dataManager = manager;
		this.workoutId = workoutId;
	}
}
