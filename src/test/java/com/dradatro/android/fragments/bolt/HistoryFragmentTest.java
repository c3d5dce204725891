/*
 * Seeds the local sessions store through LocalSessions, opens NavigatorActivity on drawer item 102
 * and checks the history list, its sport filter and its header counts. Other tests query the
 * sessions summary URI directly with the selection that HistoryFragment.getSelectionAndArgs builds
 * from a grouping, a day and a sport list. setUp signs in, resets the store and sets month
 * grouping. openHistory and settle alternate main-looper idles with real sleeps so results that
 * loaders produce on background threads reach the screen. The after-hook waits for that work to
 * end.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.SporttypeFilterActivity;
import com.dradatro.android.adapter.bolt.HistoryListAdapter;
import com.dradatro.android.adapter.bolt.HistoryListAdapter.TimeGrouping;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The history list (drawer item 102) and its month, year and week headers, read from the local sessions. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * The application LocalSessions sets up; activities() uses it to look up the localized count
     * words.
     */
    private Application app;

    @Before
    public void setUp() {
        StartRunner.signIn();
        app = LocalSessions.setUp();
        // Month grouping is set before every test so header counts start from the same time frame.
        SettingsManager.getGeneralSettings().historyListGrouping.set(TimeGrouping.Month.getValue());
    }

    /** The screens leave queries on the app's background threads; the next test's start must not meet them. */
    @After
    public void letBackgroundWorkEnd() throws InterruptedException {
        LocalSessions.letBackgroundWorkEnd();
    }

    /** The main screen opened on the history item, once its loaders have delivered. */
    private static HistoryFragment openHistory() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 102)).setup().get();
        HistoryFragment history = null;
        // Up to 50 rounds until the fragment exists and its list has an adapter; if time runs out
        // the returned fragment may be null or unfilled, and the caller's first access fails.
        for (int i = 0; i < 50 && (history == null || history.historyListView.getAdapter() == null); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The sleep gives the background query threads real time to deliver, which idling the
            // looper alone does not.
            Thread.sleep(50);
            history = (HistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_current_drawer");
        }
        return history;
    }

    /**
     * Five rounds of idle and sleep, enough for a reload started by a click or a result to reach
     * the list.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    private static String headerCount(HistoryFragment history) {
        // Reads the count from whichever header is currently shown.
        return ((TextView) history.headerView.getCurrentView().findViewById(R.id.list_item_history_header_activity_count)).getText().toString();
    }

    private String activities(int count) {
        // One gives the singular word and any other count the plural, so activities(2) is "2 "
        // followed by the plural string.
        return count + " " + app.getString(count == 1 ? R.string.activity_singular : R.string.activity_plural);
    }

    private static int[] sums(TimeGrouping grouping, Calendar calendar, List<Integer> sports) {
        // The pair holds the selection string and its arguments, built the same way the screen
        // builds them for its header.
        Pair<String, String[]> where = HistoryFragment.getSelectionAndArgs(grouping, calendar, sports);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DradatroContentProvider.sessionsSummaryUri, null, where.first, where.second, null);
        try {
            // The summary query is expected to return a single row; its sessionCount and
            // sumDistance come back as a two-element array, and the cursor is closed even if
            // reading fails.
            c.moveToFirst();
            return new int[]{c.getInt(c.getColumnIndex("sessionCount")), c.getInt(c.getColumnIndex("sumDistance"))};
        } finally {
            c.close();
        }
    }

    @Test
    public void historyScreenListsTheVisibleSessionsNewestFirstUnderTheMonthHeader() throws Exception {
        Calendar today = Calendar.getInstance();
        // Two sessions today, one of them then marked deleted, plus one in an older month: the
        // list shows the two visible sessions, and the current month's header counts only today's
        // visible one.
        int newest = LocalSessions.insert(4, today, 12_000, 3_600_000);
        LocalSessions.markDeleted(LocalSessions.insert(4, today, 30_000, 5_400_000));
        LocalSessions.insert(1, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), 20_000, 3_600_000);

        HistoryFragment history = openHistory();
        settle();
        assertEquals(2, history.historyListView.getAdapter().getCount());
        // Item ids are the row ids, so the first row being the newest insert shows the list runs
        // newest first.
        assertEquals(newest, history.historyListView.getAdapter().getItemId(0));
        assertEquals("1 activity", headerCount(history));
    }

    @Test
    public void sportFilterChosenOnTheFilterScreenNarrowsTheList() throws Exception {
        int ride = LocalSessions.insert(4, Calendar.getInstance(), 12_000, 3_600_000);
        LocalSessions.insert(1, Calendar.getInstance(), 8_000, 2_400_000);
        HistoryFragment history = openHistory();
        settle();
        assertEquals(2, history.historyListView.getAdapter().getCount());

        // The filter button starts SporttypeFilterActivity; the test then feeds back its own OK
        // result choosing sport 4 and excluding sport 1.
        history.filterButton.performClick();
        Intent filter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SporttypeFilterActivity.class.getName(), filter.getComponent().getClassName());
        Intent chosen = new Intent().putIntegerArrayListExtra("selectedSports", new ArrayList<>(Collections.singletonList(4)))
                .putIntegerArrayListExtra("unselectedSports", new ArrayList<>(Collections.singletonList(1)));
        shadowOf(history.getActivity()).receiveResult(filter, Activity.RESULT_OK, chosen);
        settle();
        // Only the sport-4 session stays after the filter result reaches the screen.
        assertEquals(1, history.historyListView.getAdapter().getCount());
        assertEquals(ride, history.historyListView.getAdapter().getItemId(0));
    }

    @Test
    public void weekHeaderCountsTheWholeFirstDayOfTheWeek() throws Exception {
        // The newest session of the week is in the afternoon, the oldest on its first morning.
        Calendar first = Calendar.getInstance();
        // A weekday morning at 9:00 is moved back to the first day of its week in the default
        // locale, so the first session opens the week.
        first.setTimeInMillis(new GregorianCalendar(2015, Calendar.MARCH, 11, 9, 0).getTimeInMillis());
        first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
        Calendar later = (Calendar) first.clone();
        // Three days later at 15:00 stays in the same week, and two days before the first day
        // falls in the previous week.
        later.add(Calendar.DATE, 3);
        later.set(Calendar.HOUR_OF_DAY, 15);
        LocalSessions.insert(4, first, 20_000, 3_600_000);
        LocalSessions.insert(4, later, 10_000, 1_800_000);
        Calendar weekBefore = (Calendar) first.clone();
        weekBefore.add(Calendar.DATE, -2);
        LocalSessions.insert(4, weekBefore, 5_000, 900_000);

        HistoryFragment history = openHistory();
        // the time frame the premium spinner offers, once the screen has settled on its month
        settle();
        // Switching to week grouping must count both sessions of the week, the one at 9:00 on its
        // first day included, and not the one from the week before.
        history.onGroupingClicked(TimeGrouping.Week);
        settle();
        assertEquals(activities(2), headerCount(history));
        // the list's own header of that week
        View listHeader = ((HistoryListAdapter) history.historyListView.getAdapter()).getHeaderView(0, null, history.historyListView);
        assertEquals(activities(2), ((TextView) listHeader.findViewById(R.id.list_item_history_header_activity_count)).getText().toString());
    }

    @Test
    public void headersFollowGroupingAndSportFilter() {
        LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), 20_000, 3_600_000);
        int march20 = LocalSessions.insert(1, new GregorianCalendar(2015, Calendar.MARCH, 20, 10, 0), 10_000, 2_400_000);
        LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.APRIL, 1, 10, 0), 30_000, 5_400_000);
        LocalSessions.markDeleted(LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 5, 10, 0), 9_000, 900_000));

        Calendar march15 = new GregorianCalendar(2015, Calendar.MARCH, 15);
        // For the month of the day queried: the sessions of 20,000 and 10,000 m count, giving 2
        // and 30,000; the deleted one and the one in the next month are left out.
        assertEquals(Arrays.toString(new int[]{2, 30_000}), Arrays.toString(sums(TimeGrouping.Month, march15, null)));
        // the month is one-based in the table: April must not count as March
        assertEquals(Arrays.toString(new int[]{3, 60_000}), Arrays.toString(sums(TimeGrouping.Year, march15, null)));
        // Overall with sport 4 only: the two visible sport-4 sessions, 20,000 + 30,000 = 50,000 m;
        // the deleted sport-4 session is left out.
        assertEquals(Arrays.toString(new int[]{2, 50_000}), Arrays.toString(sums(TimeGrouping.Overall, march15, Collections.singletonList(4))));
        assertEquals(Arrays.toString(new int[]{1, 10_000}), Arrays.toString(sums(TimeGrouping.Month, march15, Collections.singletonList(1))));
        LocalSessions.markDeleted(march20);
        // With the sport-1 session deleted, an empty sport list still counts the remaining sport-4
        // session, so an empty list filters nothing out.
        assertEquals(1, sums(TimeGrouping.Month, march15, Collections.<Integer>emptyList())[0]);
    }

    @Test
    public void weekRunsFromTheFirstDayOfTheWeekUpToTheNextWeek() {
        LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), 20_000, 3_600_000);
        // as the screen hands a session's day to the header: the time of day cleared
        Calendar wednesday = Calendar.getInstance();
        // The week starts on Monday here, and the day is given at midnight as the screen passes
        // it.
        wednesday.setFirstDayOfWeek(Calendar.MONDAY);
        wednesday.setTimeInMillis(new GregorianCalendar(2015, Calendar.MARCH, 4, 0, 0).getTimeInMillis());
        // Monday 2 March 10:00 lies in the week of Wednesday 4 March
        assertEquals(1, sums(TimeGrouping.Week, wednesday, null)[0]);
        Calendar nextMonday = Calendar.getInstance();
        nextMonday.setFirstDayOfWeek(Calendar.MONDAY);
        nextMonday.setTimeInMillis(new GregorianCalendar(2015, Calendar.MARCH, 9, 0, 0).getTimeInMillis());
        // From the next Monday at midnight the earlier Monday session is no longer counted, so the
        // week's range stops before the next week starts.
        assertEquals(0, sums(TimeGrouping.Week, nextMonday, null)[0]);
    }

    @Test
    public void historyOfANewUserAsksForABannerAndTheNativeAdsAndListsOnlyTheSessionsWhenNoneIsFilled() throws Exception {
        LocalSessions.insert(4, Calendar.getInstance(), 12_000, 3_600_000);
        HistoryFragment history = openHistory();
        settle();
        // Container for the banner ad at the top of the history screen.
        ViewGroup banner = (ViewGroup) history.getView().findViewById(R.id.fragment_history_bolt_ad_container);
        // the banner that got no ad is taken off again
        assertEquals(0, banner.getChildCount());
        // the ads stand-in logs each request it answers with "no fill"
        String requests = ShadowLog.getLogsForTag("Ads").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
        // The joined log is the assertion message, so a failure shows every ad request that was
        // made.
        assertTrue(requests, requests.contains("banner AD_UNIT_ID_PLACEHOLDER [-1x-2]"));
        // the ad slots are asked one after another, a slot without an ad not stopping the next
        assertTrue(requests, requests.contains("native ad YOUR_AD_UNIT_ID_NATIVE_SLOT_02: targeting {Language="));
        // With no ad filled, the adapter holds just the one session and no ad rows.
        assertEquals(1, history.historyListView.getAdapter().getCount());
    }
}
