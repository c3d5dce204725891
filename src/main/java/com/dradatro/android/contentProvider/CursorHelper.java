/*
 * Releases a cursor, and does nothing for null.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

public class CursorHelper {
    public static synchronized void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }
    }
}
