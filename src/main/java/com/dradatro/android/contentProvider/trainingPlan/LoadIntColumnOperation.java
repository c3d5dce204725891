/*
 * Runs a caller-supplied query against any URI and collects one integer column from each returned
 * row, in cursor order. The selection and its arguments are passed through unchanged, and all
 * columns are requested. The list is set as the result on every path: it is empty when the cursor
 * is null or has no rows, and it holds the rows read so far if an exception interrupts the loop.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;

import java.util.ArrayList;
import java.util.List;

class LoadIntColumnOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<Integer>> {

    private final TrainingPlanManager manager;
    private final Uri uri;
    private final String selection;
    private final String[] selectionArgs;
    private final String columnName;

    LoadIntColumnOperation(TrainingPlanManager manager, Uri uri, String selection, String[] selectionArgs, String columnName) {
        manager.super();
        this.manager = manager;
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.columnName = columnName;
    }

    @Override
    public void execute() {
        List<Integer> result = new ArrayList<Integer>();

        try {
            Cursor c = manager.context.getContentResolver().query(uri, null, selection, selectionArgs, null);

            if (c != null) {
                while (c.moveToNext()) {
                    // The column index is looked up again for every row; columnName must be one of
                    // the columns the provider returns for this URI.
                    result.add(c.getInt(c.getColumnIndex(columnName)));
                }
                CursorHelper.closeCursor(c);
            }

            setResult(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the normal path and after a caught exception alike, so callers get a list
        // rather than an unset result.
        setResult(result);
    }
}
