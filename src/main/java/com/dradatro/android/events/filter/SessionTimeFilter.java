/*
 * Passes a session time event once its end time exceeds the next threshold, then moves the
 * threshold to the following multiple of the interval.
 */
package com.dradatro.android.events.filter;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.filter.EventFilter;
import com.dradatro.android.events.sensor.SessionTimeEvent;

public class SessionTimeFilter implements EventFilter
{
    private boolean done;
    private int interval;
    private int nextThreshold;

    public SessionTimeFilter(int interval)
    {
        this.interval = interval;
        this.done = false;
        this.nextThreshold = interval;
    }

    @Override
    public final boolean isRelevantEvent(Event event)
    {
        SessionTimeEvent sessionEvent = (SessionTimeEvent) event;
        if(sessionEvent != null && sessionEvent.getEndTime() > this.nextThreshold)
        {
            // For integer end times, 125000 with interval 60000 gives (2 + 1) * 60000 = 180000.
            this.nextThreshold = ((int)(((sessionEvent.getEndTime() / this.interval) + 1) * this.interval));
            return true;
        }
        return false;
    }

    public final void setInterval(int interval)
    {
        // Does not move nextThreshold; the new interval only applies to the next computed
        // threshold, or after reset.
        this.interval = interval;
    }

    public final void reset()
    {
        this.nextThreshold = this.interval;
    }

	@Override
	public final boolean isDone() {
		return this.done;
	}
}
