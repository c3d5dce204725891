package com.dradatro.android.common.contentProvider;

import android.database.Cursor;

/**
 * Utility class for closing cursors. Not meant to be instantiated.
 *
 */
public class CursorHelper {

    private CursorHelper() {
    }

    /**
     * Closes the Cursor. If it is null, the call is simply ignored.
     *
     * @param cursor the Cursor which is to be closed
     */
    public static void closeCursor(final Cursor cursor) {
        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }
    }
}
