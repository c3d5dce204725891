/*
 * Looks up the story run key for a session by adding the id as a path segment to the story-run
 * content URI and reading the story_run_key column of the first row. When nothing matches, or
 * reading the column fails, the result is never set.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.common.util.logging.LegacyLogger;

class LoadNameByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<String>
{
    final ContentProviderDataManager manager;
    final int sessionId;

    LoadNameByIdOperation(ContentProviderDataManager manager, int sessionId)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        // For example, sessionId 12 adds the path segment "12" to the end of the base URI.
        Uri uri = StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(sessionId)).build();
        Cursor cursor = manager.context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst())
        {
            // Only the column lookup and read are guarded here, so a missing story_run_key column
            // is logged rather than thrown.
            try
            {
                setResult(cursor.getString(cursor.getColumnIndexOrThrow("story_run_key")));
            }
            catch (Exception exception)
            {
                LegacyLogger.error("ContentProviderDataMgr", "exception while getting story run key!", exception);
            }
            finally
            {
                ContentProviderDataManager.closeCursor(cursor);
            }
        } else
        {
            // The cursor is closed on this branch too, because the finally above covers only the
            // path where a row was found.
            ContentProviderDataManager.closeCursor(cursor);
        }
    }
}
