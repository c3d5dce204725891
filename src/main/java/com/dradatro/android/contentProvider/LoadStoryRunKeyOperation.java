/*
 * Fetches one story run by appending its id as a path segment to the story-run Uri, and returns
 * that row's story_run_key.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;

class LoadStoryRunKeyOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<String>
{

	LoadStoryRunKeyOperation(final ContentProviderManager manager, final int storyRunId)
	{
		manager.super();
		this.manager = manager;
		this.storyRunId = storyRunId;
	}

	@Override
	public final void execute()
	{
		Uri uri = StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(storyRunId)).build();
		Cursor cursor = manager.context.getContentResolver().query(uri, null, null, null, null);

		// No result is set when the query returns null or an empty cursor.
		if (cursor != null && cursor.moveToFirst()) {
			try {
				// getColumnIndexOrThrow throws if the column is absent; the catch logs the
				// exception and leaves the result unset.
				setResult(cursor.getString(cursor.getColumnIndexOrThrow("story_run_key")));
			} catch (Exception e) {
				Log.error("ContentProviderDataMgr", "exception while getting story run key!", e);
			} finally {
				ContentProviderManager.closeCursor(cursor);
			}
		} else if (cursor != null) {
			ContentProviderManager.closeCursor(cursor);
		}
	}

	final ContentProviderManager manager;
	final int storyRunId;
}
