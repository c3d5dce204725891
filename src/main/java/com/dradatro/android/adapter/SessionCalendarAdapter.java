/*
 * Backs a practically endless list of calendar weeks, one row per week, counted backwards from the
 * last week that starts in the current month. Each position becomes a week start by offsetting
 * that anchor week. The week, the month being shown, today's key, the sport type and the
 * provider's sessions by month are handed to a CalendarWeekView. Row selections come back through
 * the session callbacks, which record the sport type and pass the request on to the
 * CalendarSessionProvider. Sport-type icons are resolved by resource name and cached.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradatro.android.data.MinimalSession;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.CalendarWeekView;
import com.dradatro.android.util.KittyCache;
import com.dradatro.android.util.OnSessionSelectedListener;
import com.dradatro.android.util.SportTypeDrawableProvider;
import com.dradatro.android.viewmodel.converter.SPORTTYPEIMAGESWITCH;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SessionCalendarAdapter extends ArrayAdapter<Void> implements
		OnSessionSelectedListener, SportTypeDrawableProvider {

	/**
	 * Supplies and reloads the sessions the rows show; getSessionsByMonth is read again on every
	 * getView call.
	 */
	public interface CalendarSessionProvider {
		public void loadSessions(int monthKey, int day, boolean forward);

		public void updateSessions(List<MinimalSession> sessions);

		public HashMap<Integer, List<MinimalSession>> getSessionsByMonth();
	}

	private final Context context;

	private final CalendarSessionProvider sessionProvider;

	private final LayoutInflater inflater;

	private int rowHeight;

	// start of the last week that begins in the current month; the adapter's
	// last position maps to this week
	private final Calendar monthEndWeekStart;

	// ordinal of today, used for highlights
	private int todayKey;

	// key (year * 100 + month) of the month currently shown
	private int currentMonthKey;

	// shared across all invocations of getView
	private final Calendar weekCalendar;

	private int sportType;

	private final KittyCache<Integer, Drawable> drawableCache;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            context
	 * @param sessionProvider
	 *            a session provider which will be used to load the history
	 *            of the month you scrolled to.
	 * @param initialRowHeight
	 *            not used; the initial row height is fixed.
	 */
	public SessionCalendarAdapter(Context context,
			CalendarSessionProvider sessionProvider, int initialRowHeight) {
		super(context, 0);

		this.context = context;
		this.sessionProvider = sessionProvider;
		this.inflater = LayoutInflater.from(context);
		// The starting row height is always 16, whatever initialRowHeight holds, until
		// setRowHeight replaces it.
		this.rowHeight = (int) Math.floor(16.0);

		monthEndWeekStart = Calendar.getInstance();
		// Taken before the time fields are cleared; for example, the 33rd day of a year gives year
		// * 1000 + 33.
		todayKey = monthEndWeekStart.get(Calendar.YEAR) * 1000
				+ monthEndWeekStart.get(Calendar.DAY_OF_YEAR);
		monthEndWeekStart.clear(Calendar.HOUR_OF_DAY);
		monthEndWeekStart.clear(Calendar.HOUR);
		monthEndWeekStart.clear(Calendar.AM_PM);
		monthEndWeekStart.clear(Calendar.MINUTE);
		monthEndWeekStart.clear(Calendar.SECOND);
		monthEndWeekStart.clear(Calendar.MILLISECOND);
		// Jump to the month's last day, then step back to the first day of the week; a month has
		// at least 28 days and the walk takes at most six steps, so the result stays in the
		// current month.
		monthEndWeekStart.set(Calendar.DAY_OF_MONTH,
				monthEndWeekStart.getActualMaximum(Calendar.DAY_OF_MONTH));

		while (monthEndWeekStart.get(Calendar.DAY_OF_WEEK) != monthEndWeekStart
				.getFirstDayOfWeek()) {
			monthEndWeekStart.add(Calendar.DAY_OF_MONTH, -1);
		}
		// Calendar.MONTH is zero-based, so March gives year * 100 + 2.
		currentMonthKey = monthEndWeekStart.get(Calendar.YEAR) * 100
				+ monthEndWeekStart.get(Calendar.MONTH);

		// just to keep a shared calendar object, we only need the current week
		// when requesting an item
		weekCalendar = Calendar.getInstance();
		drawableCache = new KittyCache<Integer, Drawable>(20);
	}

	/**
	 * Position Integer.MAX_VALUE - 1 adds zero weeks and yields the anchor week, while
	 * Integer.MAX_VALUE - 5 is four weeks earlier. When the week lies in another month, the shown
	 * month switches and all rows redraw. A clone is returned because getView and peekWeekCalendar
	 * overwrite the shared calendar.
	 */
	public final Calendar getWeekCalendar(int parentPosition) {
		weekCalendar.setTimeInMillis(monthEndWeekStart.getTimeInMillis());
		weekCalendar.add(Calendar.WEEK_OF_MONTH, parentPosition + 1
				- Integer.MAX_VALUE);

		int key = weekCalendar.get(Calendar.YEAR) * 100
				+ weekCalendar.get(Calendar.MONTH);
		if (key != currentMonthKey) {
			currentMonthKey = key;
			notifyDataSetChanged();
		}

		return (Calendar) weekCalendar.clone();
	}

	/**
	 * Uses the same position mapping but leaves the shown month unchanged and returns the shared
	 * calendar itself, so its value holds only until the next getView or week lookup.
	 */
	public final Calendar peekWeekCalendar(int parentPosition) {
		weekCalendar.setTimeInMillis(monthEndWeekStart.getTimeInMillis());
		weekCalendar.add(Calendar.WEEK_OF_MONTH, parentPosition + 1
				- Integer.MAX_VALUE);
		return weekCalendar;
	}

	public final void setRowHeight(int rowHeight) {
		// The given height is split over six rows, so 600 becomes 100 and any remainder is
		// dropped.
		this.rowHeight = (int) Math.floor(rowHeight / 6f);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_tablet_history_calendar, null);
		}

		convertView.setMinimumHeight(rowHeight);

		CalendarWeekView weekView = (CalendarWeekView) convertView
				.findViewById(R.id.list_item_tablet_history_calendar_week);

		// The shared calendar is reset from the anchor before each offset, so offsets from earlier
		// calls never add up.
		weekCalendar.setTimeInMillis(monthEndWeekStart.getTimeInMillis());
		weekCalendar.add(Calendar.WEEK_OF_MONTH, position + 1
				- Integer.MAX_VALUE);

		weekView.init(weekCalendar, currentMonthKey, sportType, todayKey,
				sessionProvider.getSessionsByMonth(), this);
		weekView.setSessionSelectedListener(this);

		return convertView;
	}

	// interface OnSessionSelectedListener
	@Override
	public final void onSessionSelected(int sportType, int dayKey,
			boolean forward) {
		this.sportType = sportType;
		sessionProvider.loadSessions(sportType, dayKey, forward);

	}

	// interface OnSessionSelectedListener
	@Override
	public final void onSessionsSelected(int sportType,
			List<MinimalSession> sessions) {
		this.sportType = sportType;
		sessionProvider.updateSessions(sessions);
	}

	public final void setSportType(int sportType) {
		this.sportType = sportType;
	}

	@Override
	public final Drawable getDrawable(int sportType) {
		// Keyed by the requested sport type, so the resource-name lookup and drawable load run
		// only on a cache miss.
		Drawable drawable = drawableCache.get(sportType);
		if (drawable == null) {
			String resourceName = "sporttype"
					+ SPORTTYPEIMAGESWITCH.forwardToOtherSportType(sportType);
			int resourceId = getContext().getResources().getIdentifier(
					resourceName, "drawable", getContext().getPackageName());

			drawable = context.getResources().getDrawable(resourceId);

			drawableCache.put(sportType, drawable, -1);
		}

		return drawable;
	}
}
