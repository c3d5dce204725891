/*
 * Tracks one selected year and month, taken from sticky YearMonth events, and runs one aggregate
 * query on loader id 1 over the session rows of that month. The returned totals are copied into
 * fields, formatted into the views and cached as summary, and a repeat request for the same month
 * reposts that cache instead of querying again. A request that arrives before the fragment is
 * added is held in year, month and pendingUpdate, then replayed from onCreateView. The fragment
 * registers on the bus in onStart and unregisters in onStop, and onStop also drops the cache.
 */
package com.dradatro.android.tablet.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.model.SessionSummary;
import com.dradatro.android.tablet.model.YearMonth;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sums duration, distance and calories over one calendar month and shows them. Each finished load
 * is posted on the EventBus as a SessionSummary.
 */
public class SessionSummaryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Cleared to midnight on day 1 by the constructor, then given the selected year and month by
     * loadMonth.
     */
    private final Calendar calendar = Calendar.getInstance();
    @Bind(R.id.fragment_session_summary_duration)
    protected TextView sumDurationTextView;
    @Bind(R.id.fragment_session_summary_distance)
    protected TextView sumDistanceTextView;
    @Bind(R.id.fragment_session_summary_calories)
    protected TextView sumCaloriesTextView;
    @Bind(R.id.fragment_session_summary_distance_label)
    protected TextView distanceLabelTextView;

    private View rootView;

    /**
     * -1 means no month has been chosen yet, and reloadLoader does nothing until both are set.
     * month is zero-based like Calendar.MONTH.
     */
    private int year = -1;
    private int month = -1;

    /**
     * These are the totals of the last load, and they stay zero until the first load, so the views
     * show zeros before then.
     */
    private long duration;
    private long distance;
    private long calories;
    private int sessionCount;

    /**
     * This caches the totals for year and month. A null value forces loadMonth to query instead of
     * reposting.
     */
    private SessionSummary summary;

    private boolean pendingUpdate = false;

    public SessionSummaryFragment() {
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    public static SessionSummaryFragment newInstance() {
        return new SessionSummaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If a YearMonth was posted as sticky earlier, registering delivers it to
        // onEventMainThread right away, which calls loadMonth.
        EventBus.getDefault().register(this);
        // This reruns the query for the stored month so that changes made while the fragment was
        // stopped are read again.
        reloadLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Dropping the cache stops the next loadMonth from reposting totals that may be out of
        // date.
        summary = null;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YearMonth yearMonth) {
        loadMonth(yearMonth.year, yearMonth.month);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tablet_session_summary, container, false);
        ButterKnife.bind(this, rootView);
        updateViews();
        // This replays a request that was parked while the fragment was not yet added.
        if (pendingUpdate) {
            loadMonth(year, month);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void loadMonth(int year, int month) {
        // The loader manager cannot be used before the fragment is added, so the request is stored
        // and deferred.
        if (!isAdded()) {
            this.year = year;
            this.month = month;
            pendingUpdate = true;
            return;
        }

        pendingUpdate = false;
        // For example, calling loadMonth(y, 4) twice in a row reposts the cached summary the
        // second time and runs no query.
        if (summary != null && this.year == year && this.month == month) {
            EventBus.getDefault().post(summary);
        } else {
            this.year = year;
            this.month = month;
            calendar.set(Calendar.YEAR, this.year);
            calendar.set(Calendar.MONTH, this.month);
            Bundle bundle = new Bundle();
            bundle.putInt("year", year);
            // Calendar months start at 0, but the query gets month + 1, so month 4 is queried as
            // 5.
            bundle.putInt("month", month + 1);
            // restartLoader replaces any earlier loader with id 1, so a previous month's result is
            // not delivered. forceLoad then starts the load right away.
            getLoaderManager().restartLoader(1, bundle, this).forceLoad();
        }
    }

    public void reloadLoader() {
        if (year != -1 && month != -1) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("year", this.year);
            bundle1.putInt("month", this.month + 1);
            // There is no forceLoad here, and summary is cleared so that the next loadMonth
            // queries instead of reposting.
            getLoaderManager().restartLoader(1, bundle1, this);
            summary = null;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The query returns a single row with totals for runtime, distance and calories plus a row
        // count. It covers only rows for the given year and month whose deletedAt is below 0.
        return new CursorLoader(getActivity(), DradatroContentProvider.SESSIONS_URI, new String[]{
                "SUM(runtime) as duration",
                "SUM(distance) as distance",
                "SUM(calories) as calories",
                "COUNT(*) as sum_sessions"
        }, "year = ? AND month = ? AND deletedAt < 0", new String[]{
                String.valueOf(bundle.getInt("year")), String.valueOf(bundle.getInt("month"))
        }, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        bindCursor(loader, cursor);
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        // If the view is not created yet, the result is dropped: nothing is cached and nothing is
        // posted.
        if (rootView != null && cursor != null && cursor.moveToFirst()) {
            duration = cursor.getLong(cursor.getColumnIndex("duration"));
            distance = cursor.getLong(cursor.getColumnIndex("distance"));
            calories = cursor.getLong(cursor.getColumnIndex("calories"));
            sessionCount = cursor.getInt(cursor.getColumnIndex("sum_sessions"));
            updateViews();
            // The cache is set before posting, so a loadMonth made while handling the event sees
            // it.
            summary = new SessionSummary(duration, distance, calories, sessionCount);
            EventBus.getDefault().post(summary);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // no-op
    }

    private void updateViews() {
        // Before onCreateView runs, the bound fields are not set, so updating them would fail.
        if (rootView == null) {
            return;
        }

        sumDurationTextView.setText(WorkoutUiHelper.formatDuration(duration));
        sumDistanceTextView.setText(WorkoutUiHelper.formatDistance(distance));
        // The calories total is narrowed to int for the formatter.
        sumCaloriesTextView.setText(WorkoutUiHelper.formatCalories((int) calories));
        distanceLabelTextView.setText(getString(R.string.distance)
                + " (" + WorkoutUiHelper.getDistanceUnit(getActivity()) + ")");
    }
}
