/*
 * Builds, for a seven-day week, the per-day lists of CalendarWeekData that the inherited tablet
 * week row draws, and adapts the phone-side drawable provider and selection listener to the tablet
 * interfaces. The map of sessions given to init is kept, because the callback for a day with
 * several sessions reads it again. Before any init, that callback gets an empty list. Each later
 * init replaces the map and rebuilds the week.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dradatro.android.data.MinimalSession;
import com.dradatro.android.tablet.CalendarWeekData;
import com.dradatro.android.tablet.util.DrawableProvider;
import com.dradatro.android.tablet.util.SessionDataListener;
import com.dradatro.android.util.OnSessionSelectedListener;
import com.dradatro.android.util.SportTypeDrawableProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The week row of the session calendar, fed with the sessions of each day (keyed year * 1000 + day
 * of year). It draws like the tablet's week row, which it extends.
 */
public class CalendarWeekView extends com.dradatro.android.tablet.ui.CalendarWeekView {

    /**
     * The same map instance is cleared and refilled on every init and handed to setData each time.
     */
    private final HashMap<Integer, List<CalendarWeekData>> weekData = new HashMap<Integer, List<CalendarWeekData>>();
    /**
     * The map given to the last init. It may be null, which both readers treat as a week without
     * sessions.
     */
    private HashMap<Integer, List<MinimalSession>> sessionsByDay;

    public CalendarWeekView(Context context) {
        super(context);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the week starting at weekStart; days outside monthKey (year * 100 + month) are dimmed,
     * todayKey is highlighted and selectedDayKey drawn in the accent colour.
     */
    public void init(Calendar weekStart, int monthKey, int selectedDayKey, int todayKey,
                     HashMap<Integer, List<MinimalSession>> sessionsByDay, final SportTypeDrawableProvider drawableProvider) {
        this.sessionsByDay = sessionsByDay;
        weekData.clear();
        // Cloned so that stepping through the days leaves the caller's weekStart unchanged, since
        // setData still receives it.
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            // For example, year 2023 and day of year 45 give 2023 * 1000 + 45 = 2023045. Because
            // DAY_OF_YEAR stays below 1000, keys of different years never collide.
            int dayKey = day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR);
            List<MinimalSession> sessions = sessionsByDay == null ? null : sessionsByDay.get(dayKey);
            // Days without sessions get no entry in weekData at all, rather than an empty list.
            if (sessions != null && !sessions.isEmpty()) {
                List<CalendarWeekData> dayData = new ArrayList<CalendarWeekData>(sessions.size());
                for (MinimalSession session : sessions) {
                    CalendarWeekData data = new CalendarWeekData();
                    data.sessionId = session.id;
                    data.sportType = session.sportTypeId;
                    data.manualEntry = session.isManualSession;
                    // Each entry of a day carries that day's total, so each of three sessions on
                    // one day gets 3.
                    data.sessionCount = sessions.size();
                    dayData.add(data);
                }
                weekData.put(dayKey, dayData);
            }
            // Calendar.add rolls over month and year ends, so a week that crosses the new year
            // yields keys from both years.
            day.add(Calendar.DATE, 1);
        }
        // The anonymous provider forwards getDrawable2 to the sport type provider's getDrawable.
        setData(weekStart, monthKey, todayKey, selectedDayKey, weekData, new DrawableProvider() {
            @Override
            public Drawable getDrawable2(int sportTypeId) {
                return drawableProvider.getDrawable(sportTypeId);
            }
        });
        // Requests a redraw so the rebuilt week shows.
        invalidate();
    }

    /**
     * A day with one session reports that session; a day with several reports them all.
     */
    public void setSessionSelectedListener(final OnSessionSelectedListener listener) {
        // A null listener clears the tablet listener instead of being wrapped.
        setSessionSelectedListener(listener == null ? null : new SessionDataListener() {
            @Override
            public void onSessionsUpdated(int dayKey, int sessionId, boolean manualEntry) {
                // The path for a day with a single session: its id and manual flag pass straight
                // through.
                listener.onSessionSelected(dayKey, sessionId, manualEntry);
            }

            @Override
            public void onDaysLoaded(int dayKey, List<CalendarWeekData> days) {
                // The sessions come from the map of the last init, not from the days argument. A
                // day missing from that map yields an empty list rather than null.
                List<MinimalSession> sessions = sessionsByDay == null ? null : sessionsByDay.get(dayKey);
                listener.onSessionsSelected(dayKey, sessions == null ? new ArrayList<MinimalSession>() : sessions);
            }
        });
    }
}
