/*
 * Backs an endless list of weeks, one row per week, ending at the week that holds the current
 * month's last day and running into the past. A shared Calendar cursor is reset from the fixed
 * base week and shifted by a week offset derived from the row position. CalendarWeekView rows get
 * this adapter as icon provider and session listener. Those callbacks record the selected week and
 * pass on to HistoryDataSource, which also supplies the history map.
 */
package com.dradatro.android.tablet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.util.DrawableProvider;
import com.dradatro.android.tablet.util.ExpiringCache;
import com.dradatro.android.tablet.util.SessionDataListener;
import com.dradatro.android.tablet.ui.CalendarWeekView;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarHistoryAdapter extends ArrayAdapter<Void> implements SessionDataListener, DrawableProvider {
    private final Context context;
    private final LayoutInflater inflater;
    private final Calendar calendarCursor;
    private final Calendar baseCalendar;
    private final HistoryDataSource dataSource;
    private int todayKey;
    private int currentMonthKey;
    private int rowHeight;
    private int selectedWeek;
    private final ExpiringCache<Integer, Drawable> drawableCache;

    public CalendarHistoryAdapter(Context context, HistoryDataSource dataSource, int height) {
        super(context, 0);
        this.context = context;
        this.dataSource = dataSource;
        this.inflater = LayoutInflater.from(context);
        this.rowHeight = (int) Math.floor(height / 6f);

        // Week pager showing past to present weeks
        baseCalendar = Calendar.getInstance();
        // Year times 1000 plus day of year; day of year stays below 1000, so each day gets its own
        // key.
        todayKey = baseCalendar.get(Calendar.YEAR) * 1000 + baseCalendar.get(Calendar.DAY_OF_YEAR);
        baseCalendar.clear(Calendar.HOUR_OF_DAY);
        baseCalendar.clear(Calendar.HOUR);
        baseCalendar.clear(Calendar.AM_PM);
        baseCalendar.clear(Calendar.MINUTE);
        baseCalendar.clear(Calendar.SECOND);
        baseCalendar.clear(Calendar.MILLISECOND);

        // The base is the start of the week containing the month's last day, at most six days back
        // and so always in the current month.
        baseCalendar.set(Calendar.DAY_OF_MONTH, baseCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        while (baseCalendar.get(Calendar.DAY_OF_WEEK) != baseCalendar.getFirstDayOfWeek()) {
            baseCalendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Month label
        currentMonthKey = baseCalendar.get(Calendar.YEAR) * 100 + baseCalendar.get(Calendar.MONTH);
        calendarCursor = Calendar.getInstance();
        // Workout Icon Cache
        drawableCache = new ExpiringCache<>(20);
    }

    public Calendar getWeekCalendar(int position) {
        calendarCursor.setTimeInMillis(baseCalendar.getTimeInMillis());
        // The last position, Integer.MAX_VALUE - 1, maps to offset 0, the base week, and each
        // lower position is one week earlier; position stays below MAX_VALUE, so this cannot
        // overflow.
        calendarCursor.add(Calendar.WEEK_OF_MONTH, position + 1 - Integer.MAX_VALUE);
        int newMonthKey = calendarCursor.get(Calendar.YEAR) * 100 + calendarCursor.get(Calendar.MONTH);
        // When a row reaches another month, the stored month key changes and every row is redrawn
        // with it.
        if (newMonthKey != currentMonthKey) {
            currentMonthKey = newMonthKey;
            notifyDataSetChanged();
        }
        return (Calendar) calendarCursor.clone();
    }

    /**
     * Same week as getWeekCalendar, but the month key is untouched and the returned object is the
     * shared cursor, overwritten by the next get, peek or bind.
     */
    public Calendar peekWeekCalendar(int position) {
        calendarCursor.setTimeInMillis(baseCalendar.getTimeInMillis());
        calendarCursor.add(Calendar.WEEK_OF_MONTH, position + 1 - Integer.MAX_VALUE);
        return calendarCursor;
    }

    public void setRowHeight(int height) {
        rowHeight = (int) Math.floor(height / 6f);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_tablet_history_calendar, null);
        }
        rowView.setMinimumHeight(rowHeight);
        CalendarWeekView weekView = (CalendarWeekView) rowView.findViewById(R.id.list_item_tablet_history_calendar_week);
        bindWeekView(position, weekView);
        return rowView;
    }

    private void bindWeekView(int position, CalendarWeekView weekView) {
        calendarCursor.setTimeInMillis(baseCalendar.getTimeInMillis());
        calendarCursor.add(Calendar.WEEK_OF_MONTH, position + 1 - Integer.MAX_VALUE);
        weekView.setData(calendarCursor, currentMonthKey, selectedWeek, todayKey, dataSource.getHistory(), this);
        weekView.setSessionSelectedListener(this);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE; // Allow for scrolling indefinitely into the past
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Moves the caller's calendar to day 1, then counts weekly steps until it is no longer before
     * the base. Example: day 1 three weeks and two days before the base needs four steps, giving
     * Integer.MAX_VALUE - 5, while a day 1 at or after the base gives MAX_VALUE - 1.
     */
    public int getWeekPosition(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1); // Do not differ by month
        int position = 0;
        while (calendar.before(baseCalendar)) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            position++;
        }
        return Integer.MAX_VALUE - position - 1;
    }

    @Override
    public void onSessionsUpdated(int weekIndex, int selectedDay, boolean showSelection) {
        // Stores the week index for the next bind, without redrawing, then forwards unchanged.
        this.selectedWeek = weekIndex;
        dataSource.onSessionsUpdated(weekIndex, selectedDay, showSelection);
    }

    @Override
    public void onDaysLoaded(int weekIndex, List<CalendarWeekData> weekDays) {
        this.selectedWeek = weekIndex;
        dataSource.onDaysLoaded(weekIndex, weekDays);
    }

    public void setSelectedWeek(int weekIndex) {
        this.selectedWeek = weekIndex;

    }

    @Override
    public Drawable getDrawable2(int sportTypeId) {
        // Icon cache
        Drawable d = drawableCache.get(sportTypeId);
        if (d == null) {
            int resId = WorkoutUiHelper.getSportTypeIconResId(sportTypeId, getContext());
            d = context.getResources().getDrawable(resId);
            // Stored with -1, which ExpiringCache treats as never expiring, so an icon leaves only
            // when a 21st sport type pushes out the oldest one.
            drawableCache.put(sportTypeId, d, -1);
        }
        return d;
    }

    public interface HistoryDataSource {
        public HashMap<Integer, List<CalendarWeekData>> getHistory();
        public void onSessionsUpdated(int weekIndex, int selectedDay, boolean showSelection);
        public void onDaysLoaded(int weekIndex, List<CalendarWeekData> weekDays);
    }
}
