/*
 * Callbacks that report a week's session changes and loaded summaries, each tagged with its list
 * position; ContentValuesMapper implements them.
 */
package com.dradatro.android.tablet.util;

import com.dradatro.android.tablet.SessionSummary;

import java.util.List;

public interface CalendarDataListener
{

    void onSessionsChanged(int itemPosition, int totalDuration, boolean loading);

    void onSessionsLoaded(int itemPosition, List<SessionSummary> sessionSummaries);

}
