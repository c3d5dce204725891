/*
 * Runs a caller-supplied selection over sessions using the trace projection, with the highest _ID
 * first and at most 25 rows. Each row becomes an upload request through the manager's
 * buildUploadRequest. The list is set as the result before the query, so a null cursor leaves it
 * empty and an exception leaves it partly filled. Exceptions go to the crash reporter.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.net.Uri;

import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.crashreporting.CrashReporter;

import java.util.LinkedList;
import java.util.List;

class QueryUploadRequestsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<RunSessionUploadRequest>>
{

    QueryUploadRequestsOperation(ContentProviderDataManager manager, String selection, long userId, boolean withDetails)
    {
        manager.super();
        this.manager = manager;
        this.selection = selection;
        this.userId = userId;
        this.withDetails = withDetails;
    }

    @Override
    public void execute()
    {
        List<RunSessionUploadRequest> list = new LinkedList<>();
        setResult(list);
        Uri uri = DradatroContentProvider.SESSIONS_URI;
        String[] projection = ProjectionContract.SessionProjections.traceProjection;
        String selection = this.selection;
        // The LIMIT sits inside the sort-order argument, capping each call at the 25 rows with the
        // highest _ID.
        Cursor cursor = manager.context.getContentResolver().query(uri, projection, selection, null, "_ID DESC LIMIT 25");
        if (cursor == null)
            return;
        try
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                // userId and withDetails pass straight through to the manager, which builds the
                // request. Null returns are skipped, so the list can be shorter than the row
                // count.
                RunSessionUploadRequest uploadRequest = manager.buildUploadRequest(cursor, userId, withDetails);
                if (uploadRequest != null)
                    list.add(uploadRequest);
                cursor.moveToNext();
            }
        }
        catch (Exception exception)
        {
            // A failure partway through the loop keeps the requests built so far.
            CrashReporter.logException("Sync.Crash", exception);
        }
        finally
        {
            CursorHelper.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final String selection;
    final long userId;
    final boolean withDetails;
}
