/*
 * Collects the _ID of every workout row that matches a caller-supplied selection and sets the list
 * as the result. A null cursor gives an empty list. Each id found is also logged together with the
 * selection.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.logging.LoggerFacade;

import java.util.LinkedList;
import java.util.List;

class LoadSessionIdsByShoeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<Integer>>
{
    LoadSessionIdsByShoeOperation(ContentProviderDataManager manager, String selection)
    {
        manager.super();
        this.manager = manager;
        this.selection = selection;
    }

    @Override
    public void execute()
    {
        // The list is created before the query, so the null-cursor path still returns a non-null,
        // empty list.
        List<Integer> list = new LinkedList<>();
        // The selection is passed as raw SQL with no selection args, so the caller supplies the
        // whole condition.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.WORKOUTS_URI, (new String[] {
            "_ID"
        }), selection, null, null);
        try
        {
            if (cursor == null)
            {
                setResult(list);
                return;
            }
            for (boolean flag = cursor.moveToFirst(); flag; flag = cursor.moveToNext())
            {
                // getColumnIndexOrThrow throws if the cursor has no _ID column, and the finally
                // block still closes the cursor.
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
                list.add(Integer.valueOf(id));
                LoggerFacade.error("ContentProviderDataMgr", (new StringBuilder()).append("getWorkoutlist, selection = ").append(selection).append(", id: ").append(id).toString());
            }
            setResult(list);
        }
        finally
        {
            // This runs after the early null-cursor return as well as after the normal path.
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final String selection;
}
