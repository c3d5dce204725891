package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.AsyncTaskLoader;

import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.StatisticsLoaderResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** The statistics page: totals of the current period next to the previous one, from the local sessions. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsContentFragmentTest {

    @Before
    public void setUp() {
        LocalSessions.setUp();
    }

    private static Calendar monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 30);
        c.add(Calendar.MONTH, -months);
        return c;
    }

    private static StatisticsLoaderResult load(int type, ArrayList<Integer> sports) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        StatisticsContentFragment fragment = StatisticsContentFragment.newInstance(type);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "statistics").commitNow();
        Bundle args = new Bundle();
        args.putIntegerArrayList("sportTypes", sports);
        return ((AsyncTaskLoader<StatisticsLoaderResult>) fragment.onCreateLoader(1, args)).loadInBackground();
    }

    @Test
    public void monthPageComparesThisMonthWithTheLastOne() {
        LocalSessions.insert(4, monthsAgo(0), 12_000, 3_600_000);
        LocalSessions.insert(4, monthsAgo(1), 20_000, 3_000_000);
        LocalSessions.insert(4, monthsAgo(1), 5_000, 1_000_000);
        LocalSessions.insert(4, monthsAgo(2), 99_000, 9_000_000);

        StatisticsLoaderResult result = load(StatisticsContentFragment.TYPE_MONTH, new ArrayList<Integer>());
        assertEquals(2, result.first.activities);
        assertEquals(25_000, result.first.distance);
        assertEquals(4_000_000, result.first.duration);
        assertEquals(1, result.second.activities);
        assertEquals(12_000, result.second.distance);
    }

    @Test
    public void allTimePageCountsOnlyVisibleSessionsOfTheFilteredSports() {
        LocalSessions.insert(4, monthsAgo(0), 12_000, 3_600_000);
        LocalSessions.insert(1, monthsAgo(3), 7_000, 2_000_000);
        LocalSessions.markDeleted(LocalSessions.insert(4, monthsAgo(14), 50_000, 9_000_000));
        ArrayList<Integer> bikeOnly = new ArrayList<>();
        bikeOnly.add(4);

        StatisticsLoaderResult result = load(StatisticsContentFragment.TYPE_ALL, bikeOnly);
        assertEquals(1, result.second.activities);
        assertEquals(12_000, result.second.distance);
        // the all-time page has no earlier period: both columns hold the same totals
        assertEquals(result.second.distance, result.first.distance);
        assertEquals(2, load(StatisticsContentFragment.TYPE_ALL, new ArrayList<Integer>()).second.activities);
    }
}
