/*
 * Counts the current user's routes whose given flag column holds 1 and sets that number as the
 * result, falling back to 0 when the provider gives no cursor or no row.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;

class CountRoutesByColumnOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Long> {
    final String columnName;
    final ContentProviderManager manager;

    CountRoutesByColumnOperation(ContentProviderManager manager, String columnName) {
        manager.super();
        this.manager = manager;
        this.columnName = columnName;
    }

    @Override
    public final void execute() {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"count(*) count"};
            // The column name is placed into the selection text, because only values can be bound
            // as arguments; the two placeholders take the user id and "1".
            String selection = "userId=? AND " + this.columnName + "=?";
            // The user id is read from the settings view model when the operation runs.
            String[] selectionArgs = new String[]{String.valueOf(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get()), "1"};
            cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.ROUTES_URI, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                setResult(Long.valueOf(0));
                return;
            }
            setResult(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("count"))));
        } finally {
            // Runs on the early return too, so the cursor is closed on every path.
            ContentProviderManager.closeCursor(cursor);
        }
    }
}
