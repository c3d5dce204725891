/*
 * Inserts a session summary row and sets the new row id, parsed from the returned URI, as the
 * Integer result. Unlike the manual-session insert, there is no transaction and no achievements
 * step.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.bolt.SessionSummary;

class InsertSessionSummaryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{
    final ContentProviderDataManager manager;
    final SessionSummary summary;

    InsertSessionSummaryOperation(ContentProviderDataManager manager, SessionSummary summary)
    {
        manager.super();
        this.manager = manager;
        this.summary = summary;
    }

    @Override
    public void execute()
    {
        // A null summary leaves the result unset.
        if (summary == null)
        {
            return;
        }
        ContentValues contentValues = ContentValuesAndCursorHelper.createSessionSummaryValues(summary);
        Uri uri = manager.context.getContentResolver().insert(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, contentValues);
        int i;
        try
        {
            // URI text that is not a bare integer gives -1. A null URI throws out of execute,
            // since nothing here catches it.
            i = Integer.parseInt(uri.toString());
        }
        catch (NumberFormatException e)
        {
            i = -1;
        }
        setResult(Integer.valueOf(i));
    }
}
