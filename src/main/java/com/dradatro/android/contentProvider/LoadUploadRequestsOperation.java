/*
 * Builds one RunSessionUploadRequest for each session of a user whose deletedAt is above -1 and
 * whose isInvalid is 0. Each request carries the server session id as the old id, deletedAt, and
 * the local _ID as client id. The list is set as the result before the query, so a null cursor or
 * an exception still leaves a result, either empty or partly filled. Exceptions are logged and not
 * rethrown.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;

import java.util.LinkedList;
import java.util.List;

class LoadUploadRequestsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<RunSessionUploadRequest>>
{

    LoadUploadRequestsOperation(ContentProviderDataManager manager, long userId)
    {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void execute()
    {
        List<RunSessionUploadRequest> list = new LinkedList<>();
        // The result is set before the list is filled, so requests added later appear in that same
        // list.
        setResult(list);
        Cursor cursor = null;
        try
        {
            String[] projection = (new String[] {
                "_ID", "serverSessionId", "deletedAt"
            });
            // For userId 42 this builds "deletedAt> -1 and userId=42 and isInvalid= 0", which
            // skips rows whose deletedAt is -1 or less.
            String selection = (new StringBuilder()).append("deletedAt").append("> -1").append(" and userId=").append(userId).append(" and isInvalid= ").append(0).toString();
            cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, projection, selection, null, null);
            if (cursor == null)
                return;
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                RunSessionUploadRequest uploadRequest = new RunSessionUploadRequest();
                long serverSessionId = cursor.getLong(cursor.getColumnIndexOrThrow("serverSessionId"));
                long deletedAt = cursor.getLong(cursor.getColumnIndexOrThrow("deletedAt"));
                // The local row id is sent as a string client id; e.g. row 17 becomes "17".
                int clientId = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
                uploadRequest.setOldSessionId(serverSessionId);
                uploadRequest.setDeletedAt(deletedAt);
                uploadRequest.setClientId(String.valueOf(clientId));
                list.add(uploadRequest);
                cursor.moveToNext();
            }
        }
        catch (Exception exception)
        {
            // An exception ends the loop early, and the requests already added stay in the result.
            LegacyLogger.error("ContentProviderDataMgr", "exception while loading deleted sessions", exception);
        }
        finally
        {
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final long userId;
}
