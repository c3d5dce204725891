package com.dradatro.android.contentProvider;

import android.app.Application;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.dradatro.android.user.UserSettings2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

/** Test data: the app's session provider for a signed-in user, and session rows as a finished recording leaves them. */
public final class LocalSessions {

    public static final long USER_ID = 4711L;

    private LocalSessions() {
    }

    /** Registers the session and tile providers where the manifest does not, and sets the user the provider filters by. */
    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        String sessions = app.getPackageName() + ".contentProvider.SQLite";
        if (app.getPackageManager().resolveContentProvider(sessions, 0) == null) {
            Robolectric.setupContentProvider(DradatroContentProvider.class, sessions);
        }
        String tiles = app.getPackageName() + ".contentProvider.GeoInfoDb";
        if (app.getPackageManager().resolveContentProvider(tiles, 0) == null) {
            Robolectric.setupContentProvider(GeoInfoContentProvider.class, tiles);
        }
        UserSettings2.getInstance().userId.set(USER_ID);
        return app;
    }

    /** A complete, valid, not deleted session of the signed-in user; returns its local id. */
    public static int insert(int sportType, Calendar start, int distance, int runtime) {
        ContentValues values = new ContentValues();
        values.put("userId", USER_ID);
        values.put("sportType", sportType);
        values.put("distance", distance);
        values.put("runtime", runtime);
        values.put("calories", distance / 20);
        values.put("startTime", start.getTimeInMillis());
        values.put("endTime", start.getTimeInMillis() + runtime);
        values.put("year", start.get(Calendar.YEAR));
        values.put("month", start.get(Calendar.MONTH) + 1);
        values.put("isComplete", 1);
        values.put("isInvalid", 0);
        values.put("deletedAt", -1L);
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(DradatroContentProvider.sessionsUri, values).toString());
    }

    /** Marks a stored session as deleted, as the delete command does before the sync removes it. */
    public static void markDeleted(int sessionId) {
        ContentValues values = new ContentValues();
        values.put("deletedAt", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DradatroContentProvider.sessionsUri, values, "_ID=?", new String[]{String.valueOf(sessionId)});
    }

    /** The screens leave queries on the app's background threads; the next test's start must not meet them. */
    public static void letBackgroundWorkEnd() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }
}
