/*
 * Finds the most recent session of a user that is not marked complete and copies some of its
 * columns into a session state object. The freshly constructed state is set as the result before
 * querying, so callers still receive it, unfilled, when no such session exists or a column is
 * missing.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.util.SessionRecoveryUtil;

class GetIncompleteSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<SessionRecoveryUtil.SessionState> {

	private final ContentProviderDataManager manager;
	private final long userId;

	GetIncompleteSessionOperation(ContentProviderDataManager manager, long userId) {
		manager.super();
		this.manager = manager;
		this.userId = userId;
	}

	@Override
	public void execute() {
		SessionRecoveryUtil.SessionState data = new SessionRecoveryUtil.SessionState();
		setResult(data);

		final String columnId = "_ID";
		final String columnStartTime = "endTime";
		final String columnIsLiveTracking = "isLiveTracking";
		final String columnSportType = "sportType";
		final String columnRuntime = "runtime";

		String[] projection = new String[] {
				columnId,
				columnStartTime,
				columnIsLiveTracking,
				columnSportType,
				columnRuntime
		};

		// A null isComplete counts as incomplete too; the numeric user id is concatenated directly
		// into the clause.
		String where = "userId=" + userId + " and (isComplete = 0 or isComplete is null)";
		// The sort argument orders by start time descending and appends limit 1, so only the
		// newest matching session comes back.
		Cursor c = manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, projection, where, null, "startTime desc limit 1");
		if (c != null && c.moveToFirst()) {
			try {
				int sessionId = c.getInt(c.getColumnIndexOrThrow(columnId));
				long sessionTime = c.getLong(c.getColumnIndexOrThrow(columnStartTime));
				boolean isLiveTracking = c.getInt(c.getColumnIndexOrThrow(columnIsLiveTracking)) == 1;
				int workoutType = c.getInt(c.getColumnIndexOrThrow(columnSportType));
				int runtime = c.getInt(c.getColumnIndexOrThrow(columnRuntime));

				data.setWorkoutType(sessionId);
				data.setSessionId(sessionTime);
				data.setLoaded(isLiveTracking);
				data.setSubType(workoutType);
				data.setCount(runtime);
			} catch (IllegalArgumentException e) {
				// Every column lookup runs before any setter, so a missing column leaves the state
				// untouched and only logs a warning.
				LegacyLogger.warn("ContentProviderDataMgr", "getIncompleteSessionId exception", e);
			} finally {
				ContentProviderDataManager.closeCursor(c);
			}
		} else {
			ContentProviderDataManager.closeCursor(c);
		}
	}

}
