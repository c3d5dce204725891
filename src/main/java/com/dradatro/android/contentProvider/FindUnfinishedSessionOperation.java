/*
 * Finds the current user's unfinished session and returns its row id, or -1 when there is none. It
 * queries the sessions table for rows owned by the current user id whose isComplete is 0 or NULL,
 * then reads only _ID from the first row.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.widget.Toast;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

class FindUnfinishedSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{
    final ContentProviderManager manager;

    FindUnfinishedSessionOperation(ContentProviderManager manager)
    {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute()
    {
        // Stays -1 when the cursor is null, the query finds no row, or the _ID column is missing.
        int sessionId = -1;
        // isComplete is tested for both 0 and NULL, so rows that never had the flag written still
        // count as unfinished.
        String selection = "userId=" + DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get() + " and (isComplete = 0 or isComplete is null)";
        Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionUri, new String[] { "_ID", "isComplete" }, selection, null, null);
        try
        {
            if (cursor != null)
            {
                // Only the first matching row is read, so if several unfinished sessions exist the
                // provider's row order decides which id is returned.
                boolean hasRow = cursor.moveToFirst();
                if (hasRow)
                {
                    int idColumn = cursor.getColumnIndexOrThrow("_ID");
                    sessionId = cursor.getInt(idColumn);
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            // getColumnIndexOrThrow throws IllegalArgumentException when _ID is absent; the user
            // sees a restore error toast and the result stays -1.
            Toast.makeText(this.manager.context, R.string.restore_session_error, Toast.LENGTH_SHORT).show();
        }
        finally
        {
            // Runs on every path, so the cursor is handed to closeCursor even when the query
            // returned null.
            ContentProviderManager.closeCursor(cursor);
        }
        setResult(Integer.valueOf(sessionId));
    }
}
