/*
 * Wraps the data manager's getLocalSessionServerIds lookup as an operation, so the map for one
 * session id becomes the operation's result when execute runs.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.Map;

class LoadLocalServerIdsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Map<Long, Integer>>
{

	/**
	 * Used only to call the lookup; this class reads nothing else from the manager.
	 */
	final ContentProviderDataManager dataManager;
	final long sessionId;

	@Override
	public void execute()
	{
		// Delegates to getLocalSessionServerIds; the result map is passed through unchanged.
		setResult(dataManager.getLocalSessionServerIds(sessionId));
	}

	LoadLocalServerIdsOperation(ContentProviderDataManager manager, long sessionId)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionId = sessionId;
	}
}
