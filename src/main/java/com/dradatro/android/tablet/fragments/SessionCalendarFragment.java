/*
 * Shows a scrollable calendar of week rows for every session whose deletedAt is negative, with a
 * month title that follows the scroll position. A background loader reads sessions from the
 * content provider and groups them under a year-and-day key. The result refills a map that the
 * adapter reads through getHistory. Scrolling updates the title, and when scrolling settles the
 * list posts a YearMonth event and snaps with a smooth scroll to the week row for the shown month.
 * Day selection and the session count arrive as sticky EventBus events, which are only received
 * between onStart and onStop.
 */
package com.dradatro.android.tablet.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.CalendarHistoryAdapter;
import com.dradatro.android.tablet.CalendarWeekData;
import com.dradatro.android.tablet.model.SessionSlot;
import com.dradatro.android.tablet.model.SessionSummary;
import com.dradatro.android.tablet.model.YearMonth;
import com.dradatro.android.tablet.util.IndexListener;
import com.dradatro.android.tablet.ui.CalendarWeekView;
import com.dradatro.android.tablet.ui.SessionCalendarListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionCalendarFragment extends Fragment implements AbsListView.OnScrollListener, CalendarHistoryAdapter.HistoryDataSource, IndexListener {

    public static SessionCalendarFragment newInstance() {
        return new SessionCalendarFragment();
    }

    /**
     * Header TextViews in display order; onCreateView labels them with seven consecutive weekday
     * names that start at the locale's first day of the week.
     */
    private static final int[] DAY_VIEW_IDS = new int[] {
            R.id.fragment_session_calendar_day0,
            R.id.fragment_session_calendar_day1,
            R.id.fragment_session_calendar_day2,
            R.id.fragment_session_calendar_day3,
            R.id.fragment_session_calendar_day4,
            R.id.fragment_session_calendar_day5,
            R.id.fragment_session_calendar_day6
    };

    /**
     * Sessions mapped to their day of the year (((year * 1000) + dayOfYear)),
     * e.g.: 2014003 would be 2014, the third day of January
     */
    private final HashMap<Integer, List<CalendarWeekData>> sessionsByDay = new HashMap<>();

    /**
     * Full month name and year in the default locale, used for every title this fragment sets.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");

    /**
     * Calendar.MONTH value that onScroll last wrote to the title; -1 means onScroll has not set
     * one yet, so the first month it computes always differs and updates the title.
     */
    private int lastMonth = -1;

    @Bind(R.id.fragment_session_calendar_title)
    protected TextView titleTextView;

    @Bind(R.id.fragment_session_calendar_session_count)
    protected TextView sessionCountTextView;

    @Bind(R.id.fragment_session_calendar_list)
    protected SessionCalendarListView listView;

    private ViewGroup rootView;
    /**
     * Created in onCreate rather than onCreateView, so it lives as long as the fragment and is
     * reused, selection included, when the view is recreated.
     */
    private CalendarHistoryAdapter adapter;

    /**
     * Creates a SessionLoader for loader id 0 and hands each result to applyLoadedSessions on the
     * main thread; a reset leaves the current map untouched.
     */
    final LoaderManager.LoaderCallbacks<HashMap<Integer, List<CalendarWeekData>>> loaderCallbacks = new LoaderManager.LoaderCallbacks<HashMap<Integer, List<CalendarWeekData>>>() {
        @Override
        public Loader<HashMap<Integer, List<CalendarWeekData>>> onCreateLoader(int id, Bundle args) {
            return new SessionLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<HashMap<Integer, List<CalendarWeekData>>> loader, HashMap<Integer, List<CalendarWeekData>> data) {
            applyLoadedSessions(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<HashMap<Integer, List<CalendarWeekData>>> loader) {
        }

        /**
         * Applies the given sessions to the UI from the current thread
         */
        public void applyLoadedSessions(Loader<HashMap<Integer, List<CalendarWeekData>>> loader, HashMap<Integer, List<CalendarWeekData>> data) {
            // The map is final and getHistory returns this same instance to the adapter, so it is
            // refilled in place instead of replaced.
            sessionsByDay.clear();
            sessionsByDay.putAll(data);

            // onAttach starts the load before onCreate builds the adapter, so the adapter can
            // still be null here; the map is filled anyway and read later through getHistory.
            if (adapter != null) {
                // A selection whose key is missing from the new data is cleared on both the
                // adapter and the fragment; -1 is never a key, so this branch also runs when
                // nothing is selected and keeps it at -1.
                if (!sessionsByDay.containsKey(selectedDay)) {
                    adapter.setSelectedWeek(-1);
                    selectedDay = -1;
                }

                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * firstVisibleItem for which onScroll last refreshed the title; repeated callbacks at the same
     * position are skipped.
     */
    private int firstVisiblePosition;
    /**
     * firstVisibleItem last seen while scrolling was not suppressed; any change arms
     * pendingSmoothScroll.
     */
    private int previousFirstVisiblePosition;
    /**
     * True from the start of the snap scroll until the next idle state, so that scroll's own
     * callbacks neither change the title nor arm another snap.
     */
    private boolean suppressScroll;
    private String currentMonthTitle;
    /**
     * Selected day as delivered in SessionSlot.sessionCount, or -1 for none; kept across view
     * recreation and pushed to the adapter again in onCreateView.
     */
    private int selectedDay = -1;

    public SessionCalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new CalendarHistoryAdapter(getActivity(), this, 96);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // SessionLoader has no onStartLoading override, so initLoader alone would not run it;
        // forceLoad starts loadInBackground, and if a loader for id 0 already exists it is reused
        // and reloaded.
        getLoaderManager().initLoader(0, null, loaderCallbacks).forceLoad();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering delivers the latest sticky SessionSlot and SessionSummary right away, so the
        // fragment catches up on state posted while it was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when the view is gone or the list has no rows; onCreateView then falls
        // back to selecting the last row.
        if (listView != null && listView.getChildCount() > 0) {
            outState.putInt("calendarPosition", listView.getFirstVisiblePosition());
            // This is the pixel top of the first visible row, zero or negative when it is partly
            // scrolled off. onCreateView selects the row at that offset to restore it.
            outState.putInt("calendarOffset", listView.getChildAt(0).getTop());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSlot slot) {
        // Events for the already selected day are ignored, which also stops the sticky event
        // replayed on each onStart from repeating this work.
        if (selectedDay == slot.sessionCount) {
            return;
        }

        selectedDay = slot.sessionCount;

        // get the week view
        if (listView != null) {
            // Only rows now on screen are updated directly; the adapter call below covers rows
            // bound later.
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (listView.getChildAt(i) instanceof CalendarWeekView) {
                    ((CalendarWeekView) listView.getChildAt(i)).setSelectedDay(slot.sessionCount);
                }
            }
        }

        if (adapter != null) {
            adapter.setSelectedWeek(slot.sessionCount);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSummary slot) {
        // Zero clears the text, one uses the singular string and anything else the plural, so a
        // count of 3 shows 3, a space and the plural string.
        if (slot.count == 0) {
            sessionCountTextView.setText("");
        } else if (slot.count == 1) {
            sessionCountTextView.setText(slot.count + " " + getString(R.string.activity_singular));
        } else {
            sessionCountTextView.setText(slot.count + " " + getString(R.string.activity_plural));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tablet_session_calendar, container, false);
        ButterKnife.bind(this, rootView);

        // The title starts at today's month; onScroll and the idle handler replace it once the
        // list moves.
        Calendar current = Calendar.getInstance();
        titleTextView.setText(monthFormat.format(current.getTime()));

        // we set the scroll listener so we can find the current month
        listView.setOnScrollListener(this);

        // label the weekday headers, starting with the first day of the week
        Calendar weekDayCalendar = Calendar.getInstance();
        weekDayCalendar.set(Calendar.DAY_OF_WEEK, weekDayCalendar.getFirstDayOfWeek());
        SimpleDateFormat format = new SimpleDateFormat("EEE");
        for (int i = 0; i < DAY_VIEW_IDS.length; i++) {
            ((TextView) rootView.findViewById(DAY_VIEW_IDS[i])).setText(format.format(weekDayCalendar.getTime()));
            // add moves on to the next calendar day across the week boundary, so a week that
            // starts on Monday is labelled Monday through Sunday in order.
            weekDayCalendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        listView.setAdapter(adapter);
        listView.setOnSizeChangedListener(this);

        // Pushes a selection kept by the fragment back to the adapter when the view is rebuilt.
        if (selectedDay != -1) {
            adapter.setSelectedWeek(selectedDay);
        }

        // restore the saved scroll position
        if (savedInstanceState != null && savedInstanceState.containsKey("calendarPosition")) {
            int position = savedInstanceState.getInt("calendarPosition");
            int offset = savedInstanceState.getInt("calendarOffset");

            // Restores the row and its pixel offset together, so a row saved with top -40
            // reappears with 40 px scrolled off.
            listView.setSelectionFromTop(position, offset);

            adapter.getWeekCalendar(position + 3);
        } else {
            // select the last row by default
            listView.setSelection(adapter.getCount() - 1);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields, so later scroll or event callbacks find listView and
        // titleTextView null.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onSessionsUpdated(int count, int session, boolean hasUnknownSessionType) {
        // Posted sticky so it also reaches subscribers that register later, including this
        // fragment's own SessionSlot handler on its next onStart.
        EventBus.getDefault().postSticky(new SessionSlot(session, count, hasUnknownSessionType));
    }

    @Override
    public void onDaysLoaded(int session, List<CalendarWeekData> sessions) {
        // SessionLoader fills weekIndex with each session's _ID, so the dialog receives the
        // session ids of the given entries.
        ArrayList<Integer> ids = new ArrayList<>(sessions.size());
        for (CalendarWeekData data : sessions) {
            ids.add(data.weekIndex);
        }

        ChooseSessionDialogFragment.newInstance(ids).show(getChildFragmentManager(), "dialog-session-select");

    }

    /**
     * Forces the session loader to be reinitialized and executed
     */
    public void restartLoader() {
        // Does nothing while the fragment is not added; destroying first makes initLoader build a
        // new SessionLoader instead of reusing the old one.
        if (isAdded()) {
            getLoaderManager().destroyLoader(0);
            getLoaderManager().initLoader(0, null, loaderCallbacks).forceLoad();
        }
    }

    @Override
    public HashMap<Integer, List<CalendarWeekData>> getHistory() {
        // Returns the live map, not a copy, so the adapter sees each reload once
        // applyLoadedSessions has refilled it.
        return sessionsByDay;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every scroll callback caused by the snap scroll is dropped here.
        if (suppressScroll) {
            return;
        }

        if (titleTextView != null && adapter != null && firstVisiblePosition != firstVisibleItem) {
            firstVisiblePosition = firstVisibleItem;

            // The row three below the first visible row decides the month; the title changes only
            // when that month differs from lastMonth.
            Calendar calendar = adapter.peekWeekCalendar(firstVisibleItem + 3);

            if (calendar.get(Calendar.MONTH) != lastMonth) {
                lastMonth = calendar.get(Calendar.MONTH);
                titleTextView.setText(monthFormat.format(calendar.getTime()));
            }
        }

        // Checked apart from the title update, so a change of first row arms the snap even when
        // the title or adapter is missing.
        if (previousFirstVisiblePosition != firstVisibleItem) {
            this.previousFirstVisiblePosition = firstVisibleItem;
            // the next idle state triggers a smooth scroll to the month start
            pendingSmoothScroll = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is handled; touch and fling states do nothing.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (suppressScroll) {
                // skip the need for special processing
                suppressScroll = false;
                return;
            }
            int firstVisible = listView.getFirstVisiblePosition();

            // As in onScroll, the row three below the first visible one picks the month that is
            // shown and announced.
            int weekPosition = firstVisible + 3;
            Calendar calendar = adapter.getWeekCalendar(weekPosition);

            currentMonthTitle = monthFormat.format(calendar.getTime());

            titleTextView.setText(currentMonthTitle);

            // send a message to announce the month we're now looking at
            EventBus.getDefault().post(new YearMonth(calendar));

            // Only a scroll that changed the first visible row arms the snap, so an idle state
            // with no movement scrolls nothing.
            if (pendingSmoothScroll) {
                // Posted to the list so the snap runs after this callback returns, against the
                // positions the list has then.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before smoothScrollBy so the snap's own callbacks are skipped and
                        // its idle state only clears the flag.
                        suppressScroll = true;
                        /// scroll either forward or backward
                        int targetPosition = adapter.getWeekPosition(calendar) - listView.getFirstVisiblePosition();

                        // targetPosition counts rows from the first visible one; for a row above
                        // the screen the distance is the first row's top minus one row height per
                        // row, e.g. two rows up with top -30 and height 100 gives -230, otherwise
                        // it is the visible target row's top.
                        int distance = 0;
                        // negative positions
                        if (targetPosition < 0) {
                            distance = listView.getChildAt(0).getTop() - (Math.abs(targetPosition) * listView.getChildAt(0).getHeight());
                        } else {
                            distance = listView.getChildAt(targetPosition).getTop();
                        }

                        // Scrolls that many pixels over 1000 ms; negative values move toward
                        // earlier rows.
                        listView.smoothScrollBy(distance, 1000);


                        pendingSmoothScroll = false;
                    }
                });
            }
        }
    }

    /**
     * Set by onScroll when the first visible row changes and cleared by the snap runnable once it
     * has started the scroll.
     */
    private boolean pendingSmoothScroll;

    /**
     * Loads all sessions from the DB and maps them to their day of the year, so the adapter can
     * show them
     */
    private static class SessionLoader extends AsyncTaskLoader<HashMap<Integer, List<CalendarWeekData>>> {

        public SessionLoader(Context context) {
            super(context);
        }

        @Override
        public HashMap<Integer, List<CalendarWeekData>> loadInBackground() {
            return loadSessions();
        }

        public HashMap<Integer, List<CalendarWeekData>> loadSessions() {
            // A new map each run; the fragment copies its entries into its own sessionsByDay.
            HashMap<Integer, List<CalendarWeekData>> sessionsByDay = new HashMap<>();

            // load all sessions
            Cursor cursor = getContext().getContentResolver().query(DradatroContentProvider.sessionsUri, new String[]{"_ID", "startTime", "sportType", "distance", "workoutType"}, "deletedAt < 0", null, null);
            // A null cursor yields an empty map, which clears the calendar once applied.
            if (cursor != null) {
                // One Calendar in the default time zone is reused for every row, so sessions are
                // grouped by local date.
                Calendar calendar = Calendar.getInstance();

                while (cursor.moveToNext()) {
                    int sessionId = cursor.getInt(cursor.getColumnIndex("_ID"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                    int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
                    long distance = cursor.getLong(cursor.getColumnIndex("distance"));
                    int workoutType = cursor.getInt(cursor.getColumnIndex("workoutType"));
                    // Manual entries and sessions with zero distance are flagged; the flag is
                    // stored in the selected field below.
                    boolean noGps = WorkoutType.Type.getType(workoutType) == WorkoutType.Type.ManualEntry || distance == 0;

                    // map the session start to our calendar, then map it to the day of the year
                    calendar.setTimeInMillis(startTime);
                    // DAY_OF_YEAR is at most 366, so multiplying the year by 1000 keeps keys
                    // distinct: day 32 of year Y, the first of February, becomes Y*1000+32.
                    int type = (calendar.get(Calendar.YEAR) * 1000) + calendar.get(Calendar.DAY_OF_YEAR);

                    // Fields are filled as they stand: weekIndex takes the session id,
                    // sessionCount the sport type and selected the no-GPS flag; onDaysLoaded reads
                    // weekIndex back as ids.
                    CalendarWeekData sessionData = new CalendarWeekData();
                    sessionData.weekIndex = sessionId;
                    sessionData.sessionCount = sportType;
                    sessionData.selected = noGps;

                    // The first session of a day creates its list, sized for one entry; later ones
                    // append in cursor order, and the query requests no sort order.
                    if (sessionsByDay.get(type) == null) {
                        sessionsByDay.put(type, new ArrayList<CalendarWeekData>(1));
                    }

                    sessionsByDay.get(type).add(sessionData);
                }

                // The cursor is closed only after every row has been read into the map.
                cursor.close();
            }

            return sessionsByDay;
        }

    }

    @Override
    public void onIndexSelected(int position, final int heightPx) {
        // Only the height is used; the position argument is ignored.
        adapter.setRowHeight(heightPx);
    }
}
