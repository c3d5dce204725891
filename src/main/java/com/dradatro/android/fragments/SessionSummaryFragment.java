/*
 * Shows one calendar month's totals of duration, distance, calories and session count. It gets
 * them from a CursorLoader query against the sessions content provider and posts each result as a
 * MonthSummaryEvent on the default EventBus. A month arrives by a sticky
 * CalendarMonthSelectedEvent or a direct loadMonth call. If the fragment is not yet added, year
 * and month are stored and pendingUpdate makes onCreateView load them. A cached summaryEvent lets
 * a repeated request for the same month re-post the earlier totals without a new query.
 */
package com.dradatro.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.events.ui.CalendarMonthSelectedEvent;
import com.dradatro.android.events.ui.MonthSummaryEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroFormatter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SessionSummaryFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks {
	protected TextView sumDurationTextView;
	protected TextView sumDistanceTextView;
	protected TextView sumCaloriesTextView;
	protected TextView distanceLabelTextView;
	/**
	 * Totals of the last load; they start at zero, so the first updateViews from onCreateView
	 * shows zero values.
	 */
	private long duration;
	private long distance;
	private long calories;
	private int sumSessions;
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * -1 means no month chosen yet; month is zero-based like Calendar.MONTH and is put in the
	 * bundle plus one.
	 */
	private int year = -1;
	private int month = -1;
	private boolean pendingUpdate = false;
	/**
	 * Last posted summary; onStart and onStop clear it, so loadMonth reuses it only within one
	 * started period.
	 */
	private MonthSummaryEvent summaryEvent;
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
	private View rootView;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor)data;
		// Results that arrive before onCreateView, or with no row, are ignored and the earlier
		// totals stay.
		if (rootView != null && cursor != null && cursor.moveToFirst()) {
			// These column names are the aliases given in the onCreateLoader projection.
			this.duration = cursor.getLong(cursor.getColumnIndex("duration"));
			this.distance = cursor.getLong(cursor.getColumnIndex("distance"));
			this.calories = cursor.getLong(cursor.getColumnIndex("calories"));
			sumSessions = cursor.getInt(cursor.getColumnIndex("sum_sessions"));
			updateViews();
			summaryEvent = new MonthSummaryEvent(duration, distance, calories, sumSessions);
			EventBus.getDefault().post(summaryEvent);
		}
	}

	public SessionSummaryFragment() {
		// Clears the time fields and sets day 1 so the calendar marks a month start; loadMonth
		// later changes only year and month.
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

		// A sticky registration delivers the last CalendarMonthSelectedEvent at once, which can
		// call loadMonth right here.
		EventBus.getDefault().registerSticky(this);

		if (year != -1 && month != -1) {
			Bundle bundle = new Bundle();
			bundle.putInt("year", year);
			bundle.putInt("month", month + 1);
			// Reloads the remembered month with loader id 1. Nulling summaryEvent stops a
			// following loadMonth for the same month from re-posting older totals.
			getLoaderManager().restartLoader(1, bundle, this);
			summaryEvent = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		summaryEvent = null;
	}
	
	public void onEventMainThread(CalendarMonthSelectedEvent event) {
		loadMonth(event.year, event.month);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_session_summary, container, false);
		Views.inject(this, this.rootView);

		updateViews();

		if (pendingUpdate) {
			// Replays a month requested while not added; year and month already hold it from that
			// call.
			loadMonth(this.year, this.month);
		}

		return this.rootView;
	}

	public final void loadMonth(int year, int month) {
		// if the view is currently not attached, we have to store the information about the
		// current month and call this method on view creation
		if (!this.isAdded()) {
			this.year = year;
			this.month = month;
			pendingUpdate = true;
			return;
		}

		pendingUpdate = false;

		// Same month as the cached summary, e.g. the same month selected twice, so the earlier
		// totals are re-posted instead of querying.
		if (summaryEvent != null && this.year == year && this.month == month) {
			EventBus.getDefault().post(summaryEvent);
			return;
		}

		this.year = year;
		this.month = month;
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);

		final Bundle bundle = new Bundle();
		bundle.putInt("year", year);
		bundle.putInt("month", month + 1);
		// forceLoad makes the loader run the query now, for each new month.
		getLoaderManager().restartLoader(1, bundle, this).forceLoad();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// month is already one-based here, e.g. Calendar.MARCH (2) arrives as 3.
		final int year = args.getInt("year");
		final int month = args.getInt("month");

		// SUM and COUNT collapse the month's sessions into one row, and the aliases name its
		// columns.
		CursorLoader loader = new CursorLoader(getActivity(), DradatroContentProvider.SESSIONS_URI, new String[] {
			"SUM(runtime) as duration",
			"SUM(distance) as distance",
			"SUM(calories) as calories",
			"COUNT(*) as sum_sessions"
		}, "year = ? AND month = ?", new String[] {
			String.valueOf(year),
			String.valueOf(month)
		}, null);

		return loader;
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	private void updateViews() {
		if (rootView != null) {
			this.sumDurationTextView.setText(DradatroFormatter.formatDuration(this.duration));
			this.sumDistanceTextView.setText(DradatroFormatter.formatDistanceKm(this.distance));
			// Calories are narrowed to int before formatting.
			this.sumCaloriesTextView.setText(DradatroFormatter.formatInteger((int)this.calories));
			// The unit comes from the activity, so the label follows the chosen distance unit.
			this.distanceLabelTextView.setText(getString(R.string.distance) + " (" + DradatroFormatter.getDistanceUnit(getActivity()) + ")");
		}
	}
}
