/*
 * Works with DradatroContentProvider through the app's ContentResolver, as the recording, history
 * and widgets do. setUp registers the provider under the SQLite authority when the manifest does
 * not provide it and sets user 4711 in UserSettings2, which the session queries filter by. The
 * tests insert session rows for two users and read back the list, the summary and a single
 * session, count heart-rate points stored by bulk insert, and read speed samples built from GPS
 * rows through ContentProviderManager.
 */
package com.dradatro.android.contentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.user.UserSettings2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Sessions and traces stored through the provider's URIs, as the recording, the history and the widgets use them. */
@RunWith(RobolectricTestRunner.class)
public class DradatroContentProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".contentProvider.SQLite";
        // Registers the provider only when nothing resolves the authority, so it is never
        // registered twice.
        if (app.getPackageManager().resolveContentProvider(authority, 0) == null) {
            Robolectric.setupContentProvider(DradatroContentProvider.class, authority);
        }
        resolver = app.getContentResolver();
        // Sessions of any other user are left out of the queries below.
        UserSettings2.getInstance().userId.set(4711L);
    }

    private long insertSession(long userId, int distance, int runtime) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("sportType", 4);
        values.put("distance", distance);
        values.put("runtime", runtime);
        values.put("startTime", 1_700_000_000_000L);
        // The provider's insert result is a URI whose text is the bare row id, which is why it can
        // be parsed as a long.
        return Long.parseLong(resolver.insert(DradatroContentProvider.sessionsUri, values).toString());
    }

    private static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void sessionsAndTheirSummaryBelongToTheSignedInUser() {
        long first = insertSession(4711L, 12_000, 3_600_000);
        insertSession(4711L, 8_000, 1_800_000);
        // A session of another user, which must not appear in the list or the summary.
        insertSession(99L, 50_000, 7_200_000);

        // Two rows, not three, because the row of user 99 is filtered out.
        assertEquals(2, count(resolver.query(DradatroContentProvider.sessionsUri, null, null, null, null)));
        Cursor summary = resolver.query(DradatroContentProvider.sessionsSummaryUri, null, "sportType=?", new String[]{"4"}, null);
        summary.moveToFirst();
        assertEquals(2, summary.getInt(summary.getColumnIndex("sessionCount")));
        // 12,000 + 8,000 = 20,000; the 50,000 of user 99 is not counted.
        assertEquals(20_000, summary.getInt(summary.getColumnIndex("sumDistance")));
        // 3,600,000 + 1,800,000 = 5,400,000 ms, which is 1.5 hours.
        assertEquals(5_400_000, summary.getInt(summary.getColumnIndex("sumRuntime")));
        summary.close();

        // one session by its id; deleting it leaves the other
        Uri one = DradatroContentProvider.sessionUri((int) first);
        // The projection names the column together with its table, session.
        Cursor row = resolver.query(one, new String[]{"session.distance"}, null, null, null);
        row.moveToFirst();
        assertEquals(12_000, row.getInt(0));
        row.close();
        // delete returns the number of rows removed, here the one session.
        assertEquals(1, resolver.delete(one, null, null));
        assertEquals(1, count(resolver.query(DradatroContentProvider.sessionsUri, null, null, null, null)));
    }

    @Test
    public void traceBulkInsertCountsTheStoredPoints() {
        ContentValues[] points = new ContentValues[3];
        for (int i = 0; i < points.length; i++) {
            points[i] = new ContentValues();
            points[i].put("internalSessionId", 7);
            points[i].put("heartRate", 120 + i);
            points[i].put("timestamp", 1_700_000_000_000L + i * 1000L);
        }
        // bulkInsert returns the number of points stored, so 3 means none were dropped.
        assertEquals(3, resolver.bulkInsert(DradatroContentProvider.sessionHrUri, points));
        assertEquals(3, count(resolver.query(DradatroContentProvider.sessionHrUri, null, "internalSessionId=?", new String[]{"7"}, null)));
        // A session id with no points gives an empty cursor.
        assertEquals(0, count(resolver.query(DradatroContentProvider.sessionHrUri, null, "internalSessionId=?", new String[]{"8"}, null)));
    }

    @Test
    public void outdoorSpeedSamplesAreReadFromTheRecordedGpsPoints() {
        for (int i = 0; i < 2; i++) {
            ContentValues point = new ContentValues();
            point.put("internalSessionId", 7);
            point.put("distance", 100 * (i + 1));
            // The second point, i = 1, stores distance 200, runtime 60,000 and speed 13.5.
            point.put("runtime", 30_000 * (i + 1));
            point.put("speed", 12.5f + i);
            point.put("systemTimeStamp", 1_700_000_000_000L + i * 30_000L);
            point.put("locationTimeStamp", 1_700_000_000_500L + i * 30_000L);
            resolver.insert(DradatroContentProvider.gpsTableUri, point);
        }

        // The speed samples are read for a basic workout, with null as the second argument.
        List<SpeedData> speed = ContentProviderManager.getInstance(RuntimeEnvironment.getApplication()).getSpeedData(WorkoutType.Type.BasicWorkout, null);

        assertEquals(2, speed.size());
        assertNotNull(speed.get(1));
        assertEquals(13.5f, speed.get(1).getSpeed(), 0f);
        assertEquals(200f, speed.get(1).getDistance(), 0f);
        assertEquals(60_000, speed.get(1).getDuration());
        // This is the systemTimeStamp of the second point, 1,700,000,000,000 + 30,000; its
        // locationTimeStamp ends in 030,500 and is not the one used.
        assertEquals(1_700_000_030_000L, speed.get(1).getTimestamp());
    }
}
