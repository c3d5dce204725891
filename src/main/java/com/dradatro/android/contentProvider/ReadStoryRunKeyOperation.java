/*
 * Looks up the key of one story run by appending its id to the story-run content URI and reading
 * story_run_key from the first row. When no row exists or reading fails, setResult is not called
 * in this method.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;

class ReadStoryRunKeyOperation extends BaseContentProviderManager.ContentProviderManagerOperation<String> {
    final ContentProviderManager manager;
    final int storyRunId;

    ReadStoryRunKeyOperation(ContentProviderManager contentProviderManager, int storyRunId) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.storyRunId = storyRunId;
    }

    @Override
    public final void execute() {
        // For id 12 the path gains a final segment "12", which addresses a single row.
        Uri build = StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(this.storyRunId)).build();
        ContentResolver contentResolver = this.manager.context.getContentResolver();
        Cursor query = contentResolver.query(build, null, null, null, null);
        try {
            if (query != null && query.moveToFirst()) {
                setResult(query.getString(query.getColumnIndexOrThrow("story_run_key")));
            }
        } catch (Exception e) {
            // Errors are only logged; the cursor is still closed in finally.
            Log.error("ContentProviderDataMgr", "exception while getting story run key!", e);
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
