/*
 * Shows training sessions in a list of week rows with a month title that follows scrolling. A
 * background loader queries the session content provider and groups sessions by a year-and-day key
 * into sessionsByDay; the adapter reads that same map through getSessionsByMonth. Scroll callbacks
 * keep the title on the month of the row three below the first visible one and post
 * CalendarMonthSelectedEvent when scrolling stops. A day selection comes in as a sticky
 * HistorySessionSelectedEvent, which loadSessions also posts, and is pushed to the visible week
 * views and to the adapter. onAttach starts the loader before onCreate builds the adapter, so each
 * adapter use in the load path checks for null.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.adapter.SessionCalendarAdapter;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.MinimalSession;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.ui.CalendarMonthSelectedEvent;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.events.ui.MonthSummaryEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.ui.CalendarWeekView;
import com.dradatro.android.ui.SessionCalendarListView;
import com.dradatro.android.util.OnSizeChangedListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SessionCalendarFragment extends SherlockFragment implements AbsListView.OnScrollListener,
	SessionCalendarAdapter.CalendarSessionProvider,
	OnSizeChangedListener {

	/**
	 * Seven weekday header labels; onCreateView fills them in order, starting at the locale's
	 * first day of the week.
	 */
	private static final int[] dayViewIds = {
		R.id.fragment_session_calendar_day0,
		R.id.fragment_session_calendar_day1,
		R.id.fragment_session_calendar_day2,
		R.id.fragment_session_calendar_day3,
		R.id.fragment_session_calendar_day4,
		R.id.fragment_session_calendar_day5,
		R.id.fragment_session_calendar_day6,
	};

	protected TextView titleView;

	protected TextView sessionCountView;

	protected SessionCalendarListView listView;

	private ViewGroup rootView;
	/**
	 * Built in onCreate, after onAttach has already started the loader, so the load callbacks may
	 * run while it is still null.
	 */
	SessionCalendarAdapter adapter;
	/**
	 * First visible row from the last onScroll call, so repeat calls for the same row stop early.
	 */
	private int firstVisibleItem;
	private String monthLabel;
	/**
	 * Calendar.MONTH value (0 to 11) of the month title set by onScroll; -1 means none yet, so the
	 * first lookup always sets the title.
	 */
	private int currentMonth = -1;
	/**
	 * -1 means no selection; onLoadFinished sets it back to -1 when sessionsByDay has no entry for
	 * it.
	 */
	int selectedDay = -1;

	public static SessionCalendarFragment newInstance() {
		return new SessionCalendarFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Made once per fragment instance, so a view rebuilt in onCreateView reuses the same
		// adapter.
		adapter = new SessionCalendarAdapter(getActivity(), this, 96);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// SessionMapLoader does not start itself when initLoader creates it, so forceLoad is what
		// runs the query.
		getLoaderManager().initLoader(0, null, loaderCallbacks).forceLoad();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The sticky registration at once delivers the last sticky events posted, so a day
		// selected while this fragment was stopped is applied on start. Non-sticky events posted
		// while stopped are missed.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// getChildAt(0) needs at least one child, so position and offset are saved together or not
		// at all.
		if (listView != null && listView.getChildCount() > 0) {
			outState.putInt("calendarPosition", listView.getFirstVisiblePosition());
			outState.putInt("calendarOffset", listView.getChildAt(0).getTop());
		}
	}

	public void onEventMainThread(HistorySessionSelectedEvent event) {
		// A sticky event is redelivered on each onStart; this check skips the work when the day
		// has not changed.
		if (selectedDay == event.selectedDay)
			return;

		selectedDay = event.selectedDay;

		if (listView != null) {
			// Only rows that are laid out now are updated here; the adapter gets the selection
			// through setSportType for rows built later.
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (listView.getChildAt(i) instanceof CalendarWeekView) {
					((CalendarWeekView)listView.getChildAt(i)).setSelectedDay(event.selectedDay);
				}
			}
		}

		if (adapter != null) {
			adapter.setSportType(event.selectedDay);
		}
	}

	public void onEventMainThread(MonthSummaryEvent event) {
		// Zero clears the label; 1 uses the singular string; 3 shows "3 " followed by the plural
		// string.
		if (event.sessionCount == 0)
			sessionCountView.setText("");
		else if (event.sessionCount == 1)
			sessionCountView.setText(event.sessionCount + " " + getString(R.string.activity_singular));
		else
			sessionCountView.setText(event.sessionCount + " " + getString(R.string.activity_plural));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_session_calendar, container, false);
		Views.inject(this, rootView);

		// Starts on the current month until a scroll callback replaces it.
		titleView.setText(monthFormat.format(Calendar.getInstance().getTime()));

		listView.setOnScrollListener(this);

		Calendar dayCalendar = Calendar.getInstance();
		// Moves to the first day of the current week, then steps one day per label; with a Monday
		// first day the labels read Mon to Sun.
		dayCalendar.set(Calendar.DAY_OF_WEEK, dayCalendar.getFirstDayOfWeek());
		SimpleDateFormat formatter = new SimpleDateFormat("EEE");

		for (int i = 0; i < dayViewIds.length; i++) {
			TextView dayView = (TextView)rootView.findViewById(dayViewIds[i]);
			dayView.setText(formatter.format(dayCalendar.getTime()));
			dayCalendar.add(Calendar.DAY_OF_WEEK, 1);
		}

		listView.setAdapter(adapter);
		listView.setOnSizeChangedListener(this);

		// Reapplies a selection kept in the field across a view rebuild.
		if (selectedDay != -1)
			adapter.setSportType(selectedDay);

		// Restores the saved scroll: select the saved row at its saved top offset,
		// which is negative or zero when the row was partly scrolled off.
		if (savedInstanceState != null && savedInstanceState.containsKey("calendarPosition")) {
			int position = savedInstanceState.getInt("calendarPosition");
			int offset = savedInstanceState.getInt("calendarOffset");
			listView.setSelectionFromTop(position, offset);
			// Uses the same +3 row offset as the scroll callbacks; its return value is not used
			// here.
			adapter.getWeekCalendar(position + 3);
		}
		else
		{
			// With no saved position, the list opens on its last row.
			listView.setSelection(adapter.getCount() - 1);
		}

		return rootView;
	}

	@Override
	public final void loadSessions(int id, int type, boolean isMainSession) {
		// Posted sticky, so this fragment receives it while registered, and the event is kept for
		// whoever registers next.
		EventBus.getDefault().postSticky(new HistorySessionSelectedEvent(type, id, isMainSession));
	}

	@Override
	public final void updateSessions(final List<MinimalSession> sessions) {
		final ArrayList<Integer> sessionIds = new ArrayList<Integer>(sessions.size());

		for (MinimalSession session : sessions) {
			sessionIds.add(session.id);
		}

		final ChooseSessionDialogFragment dialogFragment = ChooseSessionDialogFragment.newInstance(sessionIds);
		// Shown through the child fragment manager, so the dialog belongs to this fragment.
		dialogFragment.show(getChildFragmentManager(), "dialog-session-select");
	}

	public final void reloadSessions() {
		// getLoaderManager needs the fragment to be attached. initLoader on an id that already
		// exists would keep the old loader, so it is destroyed first to get a new
		// SessionMapLoader.
		if (isAdded()) {
			getLoaderManager().destroyLoader(0);
			getLoaderManager().initLoader(0, null, loaderCallbacks).forceLoad();
		}
	}

	/** Drops the selected day, as a reload does when the day is gone. */
	public final void clearSelection() {
		selectedDay = -1;
		if (adapter != null) {
			adapter.setSportType(-1);
			adapter.notifyDataSetChanged();
		}
	}

	static class SessionMapLoader extends AsyncTaskLoader<HashMap<Integer, List<MinimalSession>>> {

		public SessionMapLoader(Context context) {
			super(context);
		}

		@Override
		public HashMap<Integer, List<MinimalSession>> loadInBackground() {
			final HashMap<Integer, List<MinimalSession>> sessionsByDay = new HashMap<Integer, List<MinimalSession>>();
			// All sessions, with no selection or sort order, reading only five columns.
			final Cursor sessionCursor = getContext().getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[] {"_ID", "startTime", "sportType", "distance", "workoutType"}, null, null, null);

			if (sessionCursor != null) {
				final Calendar calendar = Calendar.getInstance();
				WorkoutType.Type workoutType;
				boolean isManualSession;

				while (sessionCursor.moveToNext()) {
					final int id = sessionCursor.getInt(sessionCursor.getColumnIndex("_ID"));
					final long startTime = sessionCursor.getLong(sessionCursor.getColumnIndex("startTime"));
					final int sportType = sessionCursor.getInt(sessionCursor.getColumnIndex("sportType"));
					final long distance = sessionCursor.getLong(sessionCursor.getColumnIndex("distance"));

					workoutType = WorkoutType.Type.getType(sessionCursor.getInt(sessionCursor.getColumnIndex("workoutType")));
					// A session counts as manual when its workout type is ManualEntry or its
					// distance is zero.
					isManualSession = workoutType == WorkoutType.Type.ManualEntry || distance == 0;

					calendar.setTimeInMillis(startTime);
					// day key: year * 1000 + day of year
					final int key = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

					final MinimalSession session = new MinimalSession();
					session.id = id;
					session.sportTypeId = sportType;
					session.isManualSession = isManualSession;

					if (sessionsByDay.get(key) == null) {
						sessionsByDay.put(key, new ArrayList<MinimalSession>(1));
					}
					sessionsByDay.get(key).add(session);
				}

				sessionCursor.close();
			}

			// Stays empty when the query returns a null cursor.
			return sessionsByDay;
		}
	}

	final LoaderManager.LoaderCallbacks<HashMap<Integer, List<MinimalSession>>> loaderCallbacks = new LoaderManager.LoaderCallbacks<HashMap<Integer, List<MinimalSession>>>() {

		@Override
		public Loader<HashMap<Integer, List<MinimalSession>>> onCreateLoader(int id, Bundle args) {
			return new SessionMapLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<HashMap<Integer, List<MinimalSession>>> loader, HashMap<Integer, List<MinimalSession>> data) {
			// The map is updated in place because the adapter holds this same object through
			// getSessionsByMonth.
			sessionsByDay.clear();
			sessionsByDay.putAll(data);

			if (adapter != null) {
				// A selection whose key is gone after the reload is dropped; when selectedDay is
				// already -1, it is just set to -1 again.
				if (!sessionsByDay.containsKey(selectedDay)) {
					adapter.setSportType(-1);
					selectedDay = -1;
				}

				// If the adapter does not exist yet, the data waits in the map until the adapter
				// reads it.
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onLoaderReset(Loader<HashMap<Integer, List<MinimalSession>>> loader) {}
	};

	/**
	 * Written only in onLoadFinished; read by the adapter through getSessionsByMonth.
	 */
	final HashMap<Integer, List<MinimalSession>> sessionsByDay = new HashMap<Integer, List<MinimalSession>>();
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");

	@Override
	public final HashMap<Integer, List<MinimalSession>> getSessionsByMonth() {
		// Returns the live map, so later loads show up without another call.
		return sessionsByDay;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll callbacks can come before the views or the adapter exist.
		if (titleView == null)
			return;

		if (adapter == null)
			return;

		if (this.firstVisibleItem == firstVisibleItem) {
			return;
		}

		this.firstVisibleItem = firstVisibleItem;

		// Reads the month from the row three below the first visible one; first row 10 reads row
		// 13. Peek is used here, while the idle handler uses getWeekCalendar.
		Calendar firstWeekCalendar = adapter.peekWeekCalendar(firstVisibleItem + 3);

		// The title text changes only when the month changes.
		if (firstWeekCalendar.get(Calendar.MONTH) == currentMonth) {
			return;
		}

		this.currentMonth = firstWeekCalendar.get(Calendar.MONTH);

		titleView.setText(monthFormat.format(firstWeekCalendar.getTime()));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Runs only when scrolling stops; the month event is posted as non-sticky, so only
		// subscribers registered now receive it.
		if (scrollState == SCROLL_STATE_IDLE) {
			int position = listView.getFirstVisiblePosition() + 3;
			Calendar firstWeekCalendar = adapter.getWeekCalendar(position);
			monthLabel = monthFormat.format(firstWeekCalendar.getTime());
			titleView.setText(monthLabel);

			EventBus.getDefault().post(new CalendarMonthSelectedEvent(firstWeekCalendar));
		}
	}

	@Override
	public final void onSizeChanged(int rowHeight) {
		adapter.setRowHeight(rowHeight);
	}
}
