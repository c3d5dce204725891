/*
 * Decides when voice feedback should play during a session. Forced events and text-only events (no
 * session data, non-empty text) always pass. Otherwise distance is checked first and then
 * duration, each against a threshold computed by a dependent observable. Those observables
 * recompute from the interval settings and from lastDistance and lastDuration, so passing an
 * event, which writes one of those fields, advances the matching threshold. b resets both to zero
 * so the thresholds restart from the first interval.
 */
package com.dradatro.android.events.filter;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.filter.EventFilter;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;

import minezo.binding.DependentObservable;
import minezo.binding.observables.IntegerObservable;
import minezo.binding.IObservable;

public class VoiceFeedbackFilter implements EventFilter
{
    /**
     * Dependencies of nextFireDistance and nextFireDuration; setting either one triggers the
     * threshold recomputation.
     */
    IntegerObservable lastDistance = new IntegerObservable(Integer.valueOf(0));
    IntegerObservable lastDuration = new IntegerObservable(Integer.valueOf(0));
    /**
     * Recomputed from the distanceInterval setting (args[0]) and lastDistance; the duration
     * observable below mirrors this with timeInterval.
     */
    private DependentObservable<Integer> nextFireDistance = new NextFireDistanceObservable(this, Integer.class, DradatroVoiceFeedbackSettings.<DradatroVoiceFeedbackSettings>getInstance().distanceIntervalSetting, this.lastDistance);
    private DependentObservable<Integer> nextFireDuration = new NextFireDurationObservable(this, Integer.class, DradatroVoiceFeedbackSettings.<DradatroVoiceFeedbackSettings>getInstance().timeIntervalSetting, this.lastDuration);

    
    @Override
    public final boolean isRelevantEvent(Event event)
    {
        SessionDataEvent sessionEvent = (SessionDataEvent)event;
        boolean changed = false;

        if (sessionEvent != null)
        {
            if (sessionEvent.isForced())
            {
                changed = true;
            }
            else if ((null == sessionEvent.getSessionData()) && (null != sessionEvent.getText()) && (!sessionEvent.getText().equals("")))
            {
                changed = true;
            }
            else
            {
	            DradatroVoiceFeedbackSettings voiceFeedbackSettings = DradatroVoiceFeedbackSettings.getInstance();
	            float distanceInterval = 0;
	
	            // Here the setting (as the settings screen stores it, e.g. 0.5) only gates the check
	            // and feeds the log; the threshold actually used is nextFireDistance.
	            if ((voiceFeedbackSettings.distanceIntervalSetting != null) && (voiceFeedbackSettings.distanceIntervalSetting.get() != null))
	            {
	                float distanceInterval500m = voiceFeedbackSettings.distanceIntervalSetting.get();
	
	                if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric() == true)
	                {
	                    distanceInterval = distanceInterval500m * 1000.0f;
	                }
	                else
	                {
	                    distanceInterval = distanceInterval500m * DradatroConstants.METERS_PER_MILE;
	                }
	            }
	
	            Log.i("dradatro", "vfbFilter: distanceInterval: " + distanceInterval + ", distance: " + sessionEvent.getSessionData().getDistance() + ", nextFireDistance: " + String.valueOf(this.nextFireDistance.get()));
	
	            // A missing or zero interval setting skips the distance check altogether.
	            if ((distanceInterval != 0) && (sessionEvent.getSessionData().getDistance() >= ((int)nextFireDistance.get())))
	            {
	                this.lastDistance.set(Integer.valueOf(sessionEvent.getSessionData().getDistance()));
	                sessionEvent.getSessionData().setPlayBeep(true);
	                // Returning here skips the duration check, so lastDuration does not advance on
	                // an event that fires for distance.
	                return true;
	            }
	
	            int durationValue = 0;
	            int duration;
	
	            if ((voiceFeedbackSettings.timeIntervalSetting != null) && (voiceFeedbackSettings.timeIntervalSetting.get() != null))
	            {
	                duration = voiceFeedbackSettings.timeIntervalSetting.get();
	                // The setting is in minutes, so 5 becomes 300000 ms; zero or unset disables
	                // the check.
	                durationValue = duration * 60 * 1000;
	            }
	
	            Log.i("dradatro", "vfbFilter: durationInterval: " + durationValue + ", duration: " + sessionEvent.getSessionData().getDuration() + ", nextFireDuration: " + String.valueOf(this.nextFireDuration.get()));
	
	            if ((durationValue != 0) && (sessionEvent.getSessionData().getDuration() >= ((int)nextFireDuration.get())))
	            {
	                // Unlike the distance branch, no beep flag is set, and control falls through
	                // to return changed.
	                this.lastDuration.set(Integer.valueOf(sessionEvent.getSessionData().getDuration()));
	                changed = true;
	            }
            }
        }        
        return changed;
    }

	@Override
	public final boolean isDone() {
		return false;
	}
	
	public final void reset() {
        // Setting both to zero makes the dependent thresholds fall back to the first interval.
        this.lastDistance.set(Integer.valueOf(0));
        this.lastDuration.set(Integer.valueOf(0));
    }

	/*
	 * Computes the next distance at which voice feedback fires: the first multiple of the configured
	 * interval above lastDistance, with the interval in kilometers or miles converted to meters.
	 */
	static class NextFireDistanceObservable extends DependentObservable<Integer>
	{
		final VoiceFeedbackFilter filter;

	    NextFireDistanceObservable(VoiceFeedbackFilter filter, Class c, IObservable... observables)
	    {    	
	    	super(c, observables);
	    	this.filter = filter;
	    }

	    @Override
	    public Integer calculateValue(Object[] args)
	        throws Exception
	    {
	        // Stays -1 when the first argument is missing, is not a Float, or gives a zero interval.
	        int nextFire = -1;

	        if ((args != null) && (args.length != 0) && (args[0] instanceof Float))
	        {
	           int intervall;

	            // The stored value is in kilometres or miles, 0.5 for half a unit
	            if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric() == true)
	            {
	                // 0.5 becomes 0.5 * 1000 = 500 meters.
	                intervall = (int)((Float)args[0] * 1000.0f);
	            }
	            else
	            {
	                intervall = (int)((Float)args[0] * DradatroConstants.METERS_PER_MILE);
	            }

	            // Metric setting 2 with lastDistance 4300: interval 2000, 4300 / 2000 = 2, next fire 3
	            // * 2000 = 6000.
	            if (intervall != 0)
	            {
	                nextFire = (this.filter.lastDistance.get().intValue() / intervall + 1) * intervall;
	            }
	        }
	        return nextFire;
	    }
	}

	/*
	 * Computes the next session duration in milliseconds at which voice feedback fires, from a time
	 * interval given in minutes.
	 */
	static class NextFireDurationObservable extends DependentObservable<Integer>
	{
		final VoiceFeedbackFilter filter;

	    NextFireDurationObservable(VoiceFeedbackFilter filter, Class c, IObservable... observables)
	    {    	
	    	super(c, observables);
	    	this.filter = filter;
	    }

	    @Override
	    public Integer calculateValue(Object[] args)
	        throws Exception
	    {
	        int nextFire = -1;

	        if ((args != null) && (args.length != 0) && (args[0] instanceof Integer))
	        {
	            int interval1M = ((Integer)args[0]).intValue();
	            int interval = interval1M * 60 * 1000;

	            if (interval == 0)
	            {
	                // A zero interval yields Integer.MAX_VALUE, so the duration threshold is never
	                // reached.
	                nextFire = Integer.MAX_VALUE;
	            }
	            else
	            {
	                // 5 minutes and lastDuration 610000: interval 300000, 610000 / 300000 = 2, next
	                // fire 900000.
	                nextFire = (filter.lastDuration.get().intValue() / interval + 1) * interval;
	            }
	        }
	        return nextFire;
	    }
	}
}
