/*
 * Checks the statistics totals of the current period and the previous one. One test opens the
 * drawer's statistics screen and reads its labels and share data; others build the loader the
 * fragment creates and run it directly on the test thread; the last inflates the share card.
 * Sessions are stored through LocalSessions.insert, whose third argument is the distance summed in
 * the checks. The signed-in user is set before LocalSessions.setUp.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.AsyncTaskLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.StatisticsLoaderResult;
import com.dradatro.android.data.StatisticsSummary;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.StatisticsShareView;
import com.dradatro.android.util.WorkoutUiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The statistics screen (drawer item 110): totals of the current period next to the previous one, from the local sessions. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsContentFragmentTest {

    /**
     * The application LocalSessions.setUp returns, used for strings, colors and the share card.
     */
    private Application app;

    @Before
    public void setUp() {
        StartRunner.signIn();
        app = LocalSessions.setUp();
    }

    /** The screens leave queries on the app's background threads; the next test's start must not meet them. */
    @After
    public void letBackgroundWorkEnd() throws InterruptedException {
        LocalSessions.letBackgroundWorkEnd();
    }

    /**
     * Moves to the first of this month at 00:30 and only then back by the given months, so the
     * session sits just inside the start of that month whatever today's date is. Seconds and
     * milliseconds keep their current values.
     */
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
        // Added without a container, so only the fragment's loader is used and no view is laid
        // out.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "statistics").commitNow();
        Bundle args = new Bundle();
        args.putIntegerArrayList("sportTypes", sports);
        // Calls loadInBackground on the test thread, so the result is ready when load returns and
        // no loader manager is involved. An empty sportTypes list counts every sport, as the last
        // all-time load shows.
        return ((AsyncTaskLoader<StatisticsLoaderResult>) fragment.onCreateLoader(1, args)).loadInBackground();
    }

    @Test
    public void statisticsScreenComparesThisMonthWithTheLastOne() throws Exception {
        // Set before the screen opens, so the screen groups by month.
        SettingsManager.getGeneralSettings().statisticsListGrouping.set(StatisticsContentFragment.TYPE_MONTH);
        // This month holds two sessions, 12_000 + 8_000 = 20_000, and last month one of 20_000.
        // The session two months ago is counted on neither page.
        LocalSessions.insert(4, monthsAgo(0), 12_000, 3_600_000);
        LocalSessions.insert(4, monthsAgo(0), 8_000, 1_600_000);
        LocalSessions.insert(4, monthsAgo(1), 20_000, 3_000_000);
        LocalSessions.insert(4, monthsAgo(2), 99_000, 9_000_000);

        // With the choreographer paused, frames run only as idleMainLooper moves the clock on.
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = Robolectric.buildActivity(NavigatorActivity.class, NavigatorActivity.createIntent(app, 110)).setup().get();
        StatisticsContentFragment page = null;
        // Up to 50 rounds of one second of the main looper, a short sleep for the background
        // query, and a fresh lookup of the page, until its share data exists. On a timeout page
        // can still be null and the assertions below fail.
        for (int i = 0; i < 50 && (page == null || page.getDataForShare() == null); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            StatisticsFragment statistics = (StatisticsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_current_drawer");
            page = statistics == null ? null : (StatisticsContentFragment) statistics.getChildFragmentManager().findFragmentById(R.id.fragment_statistics_container);
        }
        // firstBottom counts the previous month's one activity, secondBottom this month's two.
        assertEquals("1 " + app.getString(R.string.activity_singular), page.firstBottom.getText().toString());
        assertEquals("2 " + app.getString(R.string.activity_plural), page.secondBottom.getText().toString());
        // more activities than last month: shown as a gain
        assertEquals(app.getResources().getColor(R.color.green), page.secondBottom.getCurrentTextColor());
        // Both months total 20_000, so this holds for either period's data.
        assertEquals(20_000, page.getDataForShare().distance);
    }

    @Test
    public void weekPageRunsFromTheFirstDayOfTheWeekAtMidnight() {
        // A session one second after the week starts counts for this week. One two seconds before
        // it, at 23:59:59, and one a week earlier at 00:00:01 count for last week, giving 2 and
        // 25_000. The last, two seconds before last week starts, counts for neither.
        Calendar weekStart = Calendar.getInstance();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 1);
        LocalSessions.insert(4, weekStart, 12_000, 3_600_000);
        Calendar lastWeekEnd = (Calendar) weekStart.clone();
        lastWeekEnd.add(Calendar.SECOND, -2);
        LocalSessions.insert(4, lastWeekEnd, 20_000, 3_000_000);
        Calendar lastWeekStart = (Calendar) weekStart.clone();
        lastWeekStart.add(Calendar.DATE, -7);
        LocalSessions.insert(4, lastWeekStart, 5_000, 1_000_000);
        lastWeekStart.add(Calendar.SECOND, -2);
        LocalSessions.insert(4, lastWeekStart, 99_000, 9_000_000);

        StatisticsLoaderResult result = load(StatisticsContentFragment.TYPE_WEEK, new ArrayList<Integer>());
        assertEquals(2, result.first.activities);
        assertEquals(25_000, result.first.distance);
        assertEquals(1, result.second.activities);
        assertEquals(12_000, result.second.distance);
    }

    @Test
    public void allTimePageCountsOnlyVisibleSessionsOfTheFilteredSports() {
        LocalSessions.insert(4, monthsAgo(0), 12_000, 3_600_000);
        LocalSessions.insert(1, monthsAgo(3), 7_000, 2_000_000);
        // A session of sport 4, marked deleted, fourteen months back, which the all-time page must
        // skip.
        LocalSessions.markDeleted(LocalSessions.insert(4, monthsAgo(14), 50_000, 9_000_000));
        ArrayList<Integer> bikeOnly = new ArrayList<>();
        bikeOnly.add(4);

        StatisticsLoaderResult result = load(StatisticsContentFragment.TYPE_ALL, bikeOnly);
        assertEquals(1, result.second.activities);
        assertEquals(12_000, result.second.distance);
        // the all-time page has no earlier period: both columns hold the same totals
        assertEquals(result.second.distance, result.first.distance);
        // Without a filter the sport 1 session counts too, 2 in all, while the deleted one still
        // does not.
        assertEquals(2, load(StatisticsContentFragment.TYPE_ALL, new ArrayList<Integer>()).second.activities);
    }

    @Test
    public void sharedImageShowsTheElevationGainAndLossEachInItsOwnRow() {
        StatisticsSummary totals = new StatisticsSummary();
        totals.elevationGain = 1_200;
        totals.elevationLoss = 300;
        StatisticsShareView card = new StatisticsShareView(app, "May", totals);
        // Inflating into the card with attachToRoot true returns the card itself, which bind then
        // fills. The expected texts use the same formatter, so no unit is assumed.
        View image = LayoutInflater.from(app).inflate(card.getLayoutResId(), card, true);
        card.bind(image);
        assertEquals(WorkoutUiHelper.formatElevation(1_200f, app), shownValue(image, R.id.view_statistics_share_item_elevation_gain));
        assertEquals(WorkoutUiHelper.formatElevation(300f, app), shownValue(image, R.id.view_statistics_share_item_elevation_loss));
    }

    private static String shownValue(View image, int row) {
        // Each row includes the same value view id, so the row is found first and then the value
        // inside it.
        return ((TextView) image.findViewById(row).findViewById(R.id.include_statistics_share_item_value)).getText().toString();
    }
}
