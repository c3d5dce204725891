/*
 * Callbacks for a week's session update and its loaded days; CalendarHistoryAdapter forwards both
 * to its data source.
 */
package com.dradatro.android.tablet.util;

import com.dradatro.android.tablet.CalendarWeekData;

import java.util.List;

public interface SessionDataListener {
    public void onSessionsUpdated(int weekIndex, int selectedDay, boolean showSelection);
    public void onDaysLoaded(int weekIndex, List<CalendarWeekData> weekDays);
}
