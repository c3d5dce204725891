/*
 * Backs a virtually endless list of calendar weeks. Position Integer.MAX_VALUE - 1 is the anchor
 * week, the week that holds the last day of the current month, and each lower position is one week
 * earlier. getView binds each row's CalendarWeekView with that week's calendar, the month key, the
 * selected week, today's key and the data source's session map. Week views report back to the
 * adapter, which records the selected week and forwards the report to the data source. Position
 * lookups reuse the one tempCalendar.
 */
package com.dradatro.android.tablet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.ui.CalendarWeekView;
import com.dradatro.android.tablet.util.CalendarDataListener;
import com.dradatro.android.tablet.util.DrawableProvider;
import com.dradatro.android.tablet.util.LruCache;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ContentValuesMapper extends ArrayAdapter<Void> implements CalendarDataListener, DrawableProvider
{

    private final Context context;
    private final CalendarDataSource dataSource;
    private final LayoutInflater inflater;
    private final Calendar anchorCalendar;
    private final Calendar tempCalendar;
    private int weekHeight;
    private int todayKey;
    private int currentMonthKey;
    private int selectedWeek;

    private final LruCache<Integer, Drawable> drawableCache;

    public ContentValuesMapper(Context context, CalendarDataSource dataSource, int height)
    {
        super(context, 0);
        this.context = context;
        this.dataSource = dataSource;
        this.inflater = LayoutInflater.from(context);
        // One sixth of the given height, rounded down, so six week rows fill it; for example, 1000
        // gives 166 per row.
        this.weekHeight = (int) Math.floor(height / 6f);

        anchorCalendar = Calendar.getInstance();
        // Year times 1000 plus day of year, which stays unique because a day of year never exceeds
        // 366.
        todayKey = anchorCalendar.get(Calendar.YEAR) * 1000 + anchorCalendar.get(Calendar.DAY_OF_YEAR);

        // Clearing the time fields makes the anchor resolve to the start of its day, so week steps
        // from it land on whole days.
        anchorCalendar.clear(Calendar.HOUR_OF_DAY);
        anchorCalendar.clear(Calendar.HOUR);
        anchorCalendar.clear(Calendar.AM_PM);
        anchorCalendar.clear(Calendar.MINUTE);
        anchorCalendar.clear(Calendar.SECOND);
        anchorCalendar.clear(Calendar.MILLISECOND);

        // anchor on the first day of the week that contains the last day of the current month
        anchorCalendar.set(Calendar.DAY_OF_MONTH, anchorCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Steps back at most six days, and the result stays inside the current month because every
        // month has at least 28 days.
        while (anchorCalendar.get(Calendar.DAY_OF_WEEK) != anchorCalendar.getFirstDayOfWeek())
        {
            anchorCalendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Year times 100 plus the zero-based month. After this it tracks the month last reached by
        // getCalendarForPosition.
        currentMonthKey = anchorCalendar.get(Calendar.YEAR) * 100 + anchorCalendar.get(Calendar.MONTH);

        this.tempCalendar = Calendar.getInstance();
        drawableCache = new LruCache<Integer, Drawable>(20);
    }

    public Calendar getCalendarForPosition(int position)
    {
        tempCalendar.setTimeInMillis(anchorCalendar.getTimeInMillis());
        // Position Integer.MAX_VALUE - 1 adds zero weeks, and position Integer.MAX_VALUE - 3 moves
        // back two. position + 1 is at most Integer.MAX_VALUE, so the sum cannot overflow.
        tempCalendar.add(Calendar.WEEK_OF_MONTH, position + 1 - Integer.MAX_VALUE);

        int newMonthKey = tempCalendar.get(Calendar.YEAR) * 100 + tempCalendar.get(Calendar.MONTH);
        // When the looked-up week falls in another month, the key moves there and all rows are
        // redrawn against it.
        if (newMonthKey != currentMonthKey)
        {
            currentMonthKey = newMonthKey;
            notifyDataSetChanged();
        }

        // Returns a copy, because the next lookup overwrites tempCalendar.
        return (Calendar) tempCalendar.clone();
    }

    public Calendar getCalendarAtPosition(int position)
    {
        // Returns the shared tempCalendar itself and leaves currentMonthKey alone, so callers must
        // read it before the next lookup.
        tempCalendar.setTimeInMillis(anchorCalendar.getTimeInMillis());
        tempCalendar.add(Calendar.WEEK_OF_MONTH, position + 1 - Integer.MAX_VALUE);
        return tempCalendar;
    }

    public void setWeekHeight(int weekHeight)
    {
        this.weekHeight = (int) Math.floor(weekHeight / 6f);
        notifyDataSetChanged();
    }

    // the list is virtually endless; the last position is the anchor week
    @Override
    public int getCount()
    {
        return Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.list_item_tablet_history_calendar, null);
        }
        // Set on every bind, recycled views included, so a new height from setWeekHeight reaches
        // reused rows.
        view.setMinimumHeight(weekHeight);

        bindWeekView(i, (CalendarWeekView) view.findViewById(R.id.list_item_tablet_history_calendar_week));
        return view;
    }

    private void bindWeekView(int position, CalendarWeekView weekView)
    {
        tempCalendar.setTimeInMillis(anchorCalendar.getTimeInMillis());
        tempCalendar.add(Calendar.WEEK_OF_MONTH, position + 1 - Integer.MAX_VALUE);
        weekView.setCalendarData(tempCalendar, currentMonthKey, selectedWeek, todayKey, dataSource.getSessionMap(), this);
        weekView.setSessionSelectedListener(this);
    }

    public int getPositionForCalendar(Calendar calendar)
    {
        int count = 0;
        // Changes the caller's calendar. For example, if day 1 of its month lies 10 days before
        // the anchor, the loop runs twice and the method returns Integer.MAX_VALUE - 3, which is
        // the week holding that day. Any date at or after the anchor gives Integer.MAX_VALUE - 1.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        while (calendar.before(anchorCalendar))
        {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            count ++;
        }

        return Integer.MAX_VALUE - count - 1;
    }

    @Override
    public void onSessionsChanged(int itemPosition, int totalDuration, boolean loading)
    {
        // A change reported for a position also makes it the selected week that later rows are
        // bound with.
        selectedWeek = itemPosition;
        dataSource.sessionsChanged(itemPosition, totalDuration, loading);
    }

    @Override
    public void onSessionsLoaded(int itemPosition, List<SessionSummary> sessionSummaries)
    {
        selectedWeek = itemPosition;
        dataSource.sessionsLoaded(itemPosition, sessionSummaries);
    }

    public void setSelectedWeek(int selectedWeek)
    {
        this.selectedWeek = selectedWeek;
    }

    @Override
    public Drawable getDrawable2(int n)
    {
        // Icons are cached by sport type number with ttl -1, so one leaves only when the 20-entry
        // limit pushes it out.
        Drawable drawable = drawableCache.get(n);
        if (drawable == null)
        {
            int resourceId = WorkoutUiHelper.getSportTypeIconResId(n, getContext());
            drawable = context.getResources().getDrawable(resourceId);
            drawableCache.put(n, drawable, -1);
        }
        return drawable;
    }

    /**
     * Receives the session callbacks forwarded by the adapter and supplies the session map handed
     * to every week view.
     */
    public interface CalendarDataSource
    {
        void sessionsChanged(int itemPosition, int totalDuration, boolean loading);

        void sessionsLoaded(int itemPosition, List<SessionSummary> sessionSummaries);

        HashMap<Integer, List<SessionSummary>> getSessionMap();
    }

}
