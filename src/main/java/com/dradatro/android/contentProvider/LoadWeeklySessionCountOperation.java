/*
 * Reads a statistics summary for complete, valid sessions with deletedAt below zero whose
 * startTime falls in a half-open range, and sets its activities count as the result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.StatisticsSummary;

class LoadWeeklySessionCountOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{
    /**
     * selectionArgs must hold two values matching the two '?' placeholders in order: the inclusive
     * lower startTime bound, then the exclusive upper bound.
     */
    LoadWeeklySessionCountOperation(ContentProviderDataManager manager, String[] selectionArgs)
    {
        manager.super();
        this.manager = manager;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void execute()
    {
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.STATISTICS_URI, null, "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0 AND startTime >= ? AND startTime < ? ", selectionArgs, null);
        StatisticsSummary summary = StatisticsSummary.fromCursor(cursor);
        ContentProviderDataManager.closeCursor(cursor);
        // When fromCursor returns null, setResult is never called.
        if (summary != null)
            setResult(summary.activities);
    }

    final ContentProviderDataManager manager;
    final String[] selectionArgs;
}
