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
    private DependentObservable<Integer> nextFireDistance = new VoiceFeedbackFilter$1(this, Integer.class, DradatroVoiceFeedbackSettings.<DradatroVoiceFeedbackSettings>getInstance().distanceIntervalSetting, this.lastDistance);
    private DependentObservable<Integer> nextFireDuration = new VoiceFeedbackFilter$2(this, Integer.class, DradatroVoiceFeedbackSettings.<DradatroVoiceFeedbackSettings>getInstance().timeIntervalSetting, this.lastDuration);

    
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
}
