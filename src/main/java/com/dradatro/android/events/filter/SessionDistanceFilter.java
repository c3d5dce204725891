/*
 * Lets a session distance event through each time the distance passes another whole interval: 1000
 * in metric mode, or the UnitConverter-converted equivalent otherwise.
 */
package com.dradatro.android.events.filter;

import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.filter.EventFilter;
import com.dradatro.android.events.sensor.SessionDistanceEvent;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class SessionDistanceFilter implements EventFilter
{
	private final float interval;
    private float lastDistance;

    public SessionDistanceFilter()
    {
    	this.interval = 1000;
        this.lastDistance = 0.0f;
    }

    /**
     * Fires each time the distance has grown by the interval (in metres; converted when imperial).
     */
    public SessionDistanceFilter(float interval)
    {
    	this.interval = interval;
        this.lastDistance = 0.0f;
    }

    @Override
    public final boolean isRelevantEvent(Event event)
    {
    	SessionDistanceEvent sessionEvent = (SessionDistanceEvent)event;
        if (sessionEvent != null)
        {
        	float currentInterval = 0;
        	// The unit mode is read on every call, so a settings change takes effect at the next
        	// event while lastDistance keeps its old alignment.
        	if(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric())
        	{
        		currentInterval = this.interval;
        	}
        	else
            {
            	currentInterval = UnitConverter.convert(this.interval, 8, 5);
            }
        	
        	Log.d("dradatro","sessionDistanceFilter::isRelevantEvent, lastDistance: " + this.lastDistance + " ,currentInterval: " + currentInterval + ", current distance: " + sessionEvent.getDistance());

            // The test is strictly greater: with lastDistance 0 in metric mode, a distance of
            // exactly 1000 does not fire, but 1000.5 does.
            if(sessionEvent.getDistance() - this.lastDistance > currentInterval)
            {
                // Snaps to the last interval boundary, for example 2350 becomes 2000, so the next
                // fire needs a distance above 3000.
                this.lastDistance = sessionEvent.getDistance() - (sessionEvent.getDistance() % currentInterval);
                return true;
            }
        }
        return false;
    }

	@Override
	public final boolean isDone() {
		return false;
	}

    public final void reset()
    {
        this.lastDistance = 0.0f;
    }
}
