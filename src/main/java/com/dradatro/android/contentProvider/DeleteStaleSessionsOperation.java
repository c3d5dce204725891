/*
 * Hands every session row whose userId is -1 to the user id held in UserSettings2, then calls
 * flushAll on the manager.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.user.UserSettings2;

class DeleteStaleSessionsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    DeleteStaleSessionsOperation(ContentProviderDataManager manager)
    {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute()
    {
        // assign sessions recorded without a user to the current user
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", UserSettings2.getInstance().userId.get());
        // The selection "userId=-1" limits the update to rows with no owner yet, and the returned
        // row count is ignored.
        manager.context.getContentResolver().update(DradatroContentProvider.SESSIONS_URI, contentValues, "userId=-1", null);
        // flushAll runs only after the update, so it sees the reassigned rows.
        manager.flushAll();
    }

    final ContentProviderDataManager manager;
}
