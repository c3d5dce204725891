package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.util.Pair;

import com.dradatro.android.adapter.bolt.HistoryListAdapter.TimeGrouping;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/** The history list and its month, year and week headers, read from the local sessions as the history screen queries them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private int march2;
    private int march20;
    private int april;

    @Before
    public void setUp() {
        LocalSessions.setUp();
        march2 = LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), 20_000, 3_600_000);
        march20 = LocalSessions.insert(1, new GregorianCalendar(2015, Calendar.MARCH, 20, 10, 0), 10_000, 2_400_000);
        april = LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.APRIL, 1, 10, 0), 30_000, 5_400_000);
    }

    private static int[] sums(TimeGrouping grouping, Calendar calendar, List<Integer> sports) {
        Pair<String, String[]> where = HistoryFragment.getSelectionAndArgs(grouping, calendar, sports);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DradatroContentProvider.sessionsSummaryUri, null, where.first, where.second, null);
        try {
            c.moveToFirst();
            return new int[]{c.getInt(c.getColumnIndex("sessionCount")), c.getInt(c.getColumnIndex("sumDistance"))};
        } finally {
            c.close();
        }
    }

    @Test
    public void listShowsVisibleSessionsNewestFirstAndMonthHeaderSumsThem() {
        LocalSessions.markDeleted(march20);
        Cursor list = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.sessionsUri,
                new String[]{"_ID"}, HistoryFragment.SELECTION_VISIBLE_SESSIONS, null, "endTime DESC");
        try {
            assertEquals(2, list.getCount());
            list.moveToFirst();
            assertEquals(april, list.getInt(0));
            list.moveToNext();
            assertEquals(march2, list.getInt(0));
        } finally {
            list.close();
        }
        assertEquals(Arrays.toString(new int[]{1, 20_000}),
                Arrays.toString(sums(TimeGrouping.Month, new GregorianCalendar(2015, Calendar.MARCH, 15), Collections.<Integer>emptyList())));
    }

    @Test
    public void headersFollowGroupingAndSportFilter() {
        Calendar march15 = new GregorianCalendar(2015, Calendar.MARCH, 15);
        assertEquals(Arrays.toString(new int[]{2, 30_000}), Arrays.toString(sums(TimeGrouping.Month, march15, null)));
        // the month is one-based in the table: April must not count as March
        assertEquals(Arrays.toString(new int[]{3, 60_000}), Arrays.toString(sums(TimeGrouping.Year, march15, null)));
        assertEquals(Arrays.toString(new int[]{2, 50_000}), Arrays.toString(sums(TimeGrouping.Overall, march15, Collections.singletonList(4))));
        assertEquals(Arrays.toString(new int[]{1, 10_000}), Arrays.toString(sums(TimeGrouping.Month, march15, Collections.singletonList(1))));
    }

    @Test
    public void weekHeaderRunsFromTheFirstDayOfTheWeekUpToTheNextWeek() {
        Calendar wednesday = new GregorianCalendar(2015, Calendar.MARCH, 4, 0, 0);
        wednesday.setFirstDayOfWeek(Calendar.MONDAY);
        // Monday 2 March 10:00 lies in the week of Wednesday 4 March
        assertEquals(1, sums(TimeGrouping.Week, wednesday, null)[0]);
        Calendar nextMonday = new GregorianCalendar(2015, Calendar.MARCH, 9, 0, 0);
        nextMonday.setFirstDayOfWeek(Calendar.MONDAY);
        assertEquals(0, sums(TimeGrouping.Week, nextMonday, null)[0]);
    }
}
