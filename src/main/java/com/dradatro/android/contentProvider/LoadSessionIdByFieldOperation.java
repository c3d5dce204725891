/*
 * Returns the startTime of the newest session that matches the manager's user-session filter plus
 * an optional extra SQL condition. It returns null when nothing matches or when there is no
 * cursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.text.TextUtils;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadSessionIdByFieldOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Long>
{

    LoadSessionIdByFieldOperation(ContentProviderDataManager manager, long userId, String filter)
    {
        manager.super();
        this.manager = manager;
        this.userId = userId;
        this.filter = filter;
    }

    @Override
    public void execute()
    {
        // The extra filter is ANDed after the base filter only when it is non-empty; e.g. base B
        // and filter F give "B AND F".
        StringBuilder builder = manager.buildUserSessionFilter(userId);
        if (!TextUtils.isEmpty(filter))
        {
            builder.append(" AND ");
            builder.append(filter);
        }
        // Sorting by startTime in descending order puts the latest start time in the first row.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, (new String[] {
            "startTime"
        }), builder.toString(), null, "startTime DESC");
        Long long1;
        // On a fresh cursor, moveToNext lands on row 0. Column 0 is the projected startTime, not
        // an _ID.
        if (cursor != null && cursor.moveToNext())
            long1 = Long.valueOf(cursor.getLong(0));
        else
            long1 = null;
        ContentProviderDataManager.closeCursor(cursor);
        setResult(long1);
    }

    final ContentProviderDataManager manager;
    final long userId;
    final String filter;
}
