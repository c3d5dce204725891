/*
 * Builds Google Fit sessions of another app in memory, feeds them to
 * GoogleFitImportHelper.importSession and reads the stored row back from DradatroContentProvider.
 * The helpers add data points to a DataSet made with a raw data source from package other.app:
 * interval covers a span relative to START, and location adds a timestamped point. The first test
 * checks distance, runtime, pause, calories and climb together, and the second checks that several
 * calorie deltas are summed.
 */
package com.dradatro.android.util.googlefit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.result.SessionReadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A Google Fit session of another app, turned into a session of this app. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitImportHelperTest {
    private static final long START = 1_700_000_000_000L;

    private static DataSet dataSet(DataType type) {
        return DataSet.create(new DataSource.Builder().setAppPackageName("other.app").setDataType(type)
                .setType(DataSource.TYPE_RAW).build());
    }

    /**
     * The float values fill the data type's fields in order, so their count and order must match
     * the type.
     */
    private static DataPoint interval(DataSet set, long from, long to, float... values) {
        DataPoint point = set.createDataPoint().setTimeInterval(START + from, START + to, TimeUnit.MILLISECONDS).setFloatValues(values);
        set.add(point);
        return point;
    }

    private static void location(DataSet set, long at, float altitude) {
        // The four values follow the location sample's fields: latitude, longitude, accuracy and
        // altitude.
        set.add(set.createDataPoint().setTimestamp(START + at, TimeUnit.MILLISECONDS).setFloatValues(47.1f, 15.4f, 5f, altitude));
    }

    @Test
    public void aMountainBikeRideComesInWithItsDistanceClimbPauseAndCalories() {
        Application app = LocalSessions.setUp();

        Session session = new Session.Builder().setIdentifier("fit-1").setName("Ride").setActivity("biking.mountain")
                .setStartTime(START, TimeUnit.MILLISECONDS).setEndTime(START + 3_600_000L, TimeUnit.MILLISECONDS).build();
        DataSet summary = dataSet(DataType.AGGREGATE_ACTIVITY_SUMMARY);
        // The second value, 3 000 000, is the same as the runtime asserted below.
        interval(summary, 0, 3_600_000L, 1, 3_000_000, 2);
        DataSet locations = dataSet(DataType.TYPE_LOCATION_SAMPLE);
        // The altitudes 400, 520 and 450 climb 120 to the peak and then drop 70, which are the
        // gain and loss asserted below.
        location(locations, 60_000L, 400f);
        location(locations, 1_200_000L, 520f);
        location(locations, 3_000_000L, 450f);
        DataSet distances = dataSet(DataType.TYPE_DISTANCE_DELTA);
        // The four distance deltas add up to 300 + 4 000 + 9 000 + 700 = 14 000 m.
        interval(distances, 0, 60_000L, 300f);
        interval(distances, 60_000L, 1_200_000L, 4_000f);
        interval(distances, 1_200_000L, 3_000_000L, 9_000f);
        interval(distances, 3_000_000L, 3_600_000L, 700f);
        DataSet segments = dataSet(DataType.TYPE_ACTIVITY_SEGMENT);
        interval(segments, 0, 1_200_000L, 15);
        // The middle segment, from 1 200 000 to 1 800 000 ms, carries a different activity value;
        // its 600 000 ms is the pause asserted below, and the hour minus that pause gives the 3
        // 000 000 ms runtime.
        interval(segments, 1_200_000L, 1_800_000L, 4);
        interval(segments, 1_800_000L, 3_600_000L, 15);
        DataSet calories = dataSet(DataType.TYPE_CALORIES_EXPENDED);
        interval(calories, 0, 3_600_000L, 812.6f);
        List<DataSet> all = Arrays.asList(summary, locations, distances, segments, calories);
        // Status code 0 builds a successful result that carries the one session and its data sets.
        SessionReadResult result = new SessionReadResult(Collections.singletonList(session),
                Collections.singletonMap(session, all), new Status(0));

        GoogleFitImportHelper.importSession(app, session, result);

        Cursor row = app.getContentResolver().query(DradatroContentProvider.sessionsUri,
                new String[]{"sportType", "distance", "runtime", "pauseInMillis", "calories", "elevationGain", "elevationLoss"},
                null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(4, row.getInt(0));
        assertEquals(14_000f, row.getFloat(1), 0.5f);
        assertEquals(3_000_000L, row.getLong(2));
        assertEquals(600_000L, row.getLong(3));
        // 812.6 kcal comes back as 812; the fraction is dropped, not rounded up.
        assertEquals(812, row.getInt(4));
        assertEquals(120f, row.getFloat(5), 0.5f);
        assertEquals(70f, row.getFloat(6), 0.5f);
        row.close();
    }

    @Test
    public void theCaloriesOfAllItsDeltasAreAddedUp() {
        Application app = LocalSessions.setUp();

        Session session = new Session.Builder().setIdentifier("fit-2").setName("Ride").setActivity("biking.mountain")
                .setStartTime(START, TimeUnit.MILLISECONDS).setEndTime(START + 3_600_000L, TimeUnit.MILLISECONDS).build();
        DataSet calories = dataSet(DataType.TYPE_CALORIES_EXPENDED);
        // 250 + 562.6 = 812.6, the same total as the single delta in the test above, so the result
        // is again 812.
        interval(calories, 0, 1_200_000L, 250f);
        interval(calories, 1_200_000L, 3_600_000L, 562.6f);
        SessionReadResult result = new SessionReadResult(Collections.singletonList(session),
                Collections.singletonMap(session, Collections.singletonList(calories)), new Status(0));

        GoogleFitImportHelper.importSession(app, session, result);

        Cursor row = app.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[]{"calories"}, null, null, null);
        row.moveToFirst();
        assertEquals(812, row.getInt(0));
        row.close();
    }
}
