package com.dradatro.android.contentProvider;

import android.content.Context;
import android.database.Cursor;

import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.webservice.callbacks.ProgressListener;

/**
 * Moves the session database of storage version 2 (external storage) into the app's private
 * database folder, on a worker thread so the splash screen stays responsive. The listener gets the
 * progress of the file move; afterwards the provider reopens its database from the new place.
 */
public final class DatabaseMigrator
{
    private static final int EXTERNAL_STORAGE_VERSION = 2;
    private static final int INTERNAL_STORAGE_VERSION = 1;

    private DatabaseMigrator()
    {
    }

    public static void migrate(Context context, final ProgressListener listener)
    {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                DradatroUtils.migrateDatabase(EXTERNAL_STORAGE_VERSION, INTERNAL_STORAGE_VERSION, appContext, listener);
                // The provider's reOpen path closes and reopens the database, so it now reads the
                // moved file.
                if (DradatroContentProvider.reOpenUri != null)
                {
                    Cursor cursor = appContext.getContentResolver().query(DradatroContentProvider.reOpenUri, null, null, null, null);
                    CursorHelper.closeCursor(cursor);
                }
            }
        }, "DatabaseMigrator").start();
    }
}
