/*
 * Starts storage for a live session: execute resets the data manager's buffers and tables, then
 * inserts one session row built from the given ids, session model and flag, and sets no result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.heartratezones.CurrentSessionModel;

class InsertLiveSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final boolean sessionFlag;
	final CurrentSessionModel session;
	final long sessionId;
	final long userId;

	@Override
	public void execute()
	{
		// Buffers and tables are emptied before the insert, so the new session begins with no
		// leftover data.
		dataManager.clearBuffers();
		dataManager.clearAllTables();
		dataManager.insertSession(sessionId, userId, session, sessionFlag);
	}

	InsertLiveSessionOperation(ContentProviderDataManager manager, long sessionId, long userId, CurrentSessionModel session, boolean sessionFlag)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionId = sessionId;
		this.userId = userId;
		this.session = session;
		this.sessionFlag = sessionFlag;
	}
}
