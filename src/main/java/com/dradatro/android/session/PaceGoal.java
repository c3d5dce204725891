/*
 * Tracks a speed target over a sliding window of per-second samples. Each session time event
 * stores the current speed in a ring buffer and averages it. The average is sorted into a zone and
 * published as progress, and a voice feedback event is posted when the zone changes. configure
 * resets all window and zone state; the constructor calls it with limits 5% either side of the
 * target.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.GoalStateChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutTargetPaceEvent;

import org.greenrobot.eventbus.EventBus;

public class PaceGoal extends BaseGoal {

    private long offset;

    private long minDuration;

    private boolean alwaysCheck;

    private float lowerLimit, upperLimit;

    private int windowSize = 20;

    private float[] samples = new float[windowSize];

    private int sampleCount;

    private int currentZone;

    private boolean zoneReached = false;

    private boolean enabled = true;

    private long elapsed;

    private float minProgressValue, maxProgressValue;

    public PaceGoal(Context context, long value, int windowSize, long offset, long minDuration, boolean alwaysCheck, boolean enabled) {

	super(context);
	this.configure(value, windowSize, offset, minDuration, alwaysCheck, enabled, value * 1.05f, value * 0.95f);
    }

    public void configure(long value, int windowSize, long offset, long minDuration, boolean alwaysCheck, boolean enabled, float upperLimit,
		float lowerLimit) {

	this.upperLimit = upperLimit;
	this.lowerLimit = lowerLimit;

	// Progress spans 75% to 125% of the target; for example, target 100 and average 110 give (110
	// - 75) / 50 * 100 = 70.
	minProgressValue = value * 0.75f;
	maxProgressValue = value * 1.25f;

	this.targetValue = value;
	this.windowSize = windowSize;
	samples = new float[this.windowSize];
	this.offset = offset;
	sampleCount = 0;
	currentZone = -1;
	zoneReached = false;
	this.minDuration = minDuration;
	this.alwaysCheck = alwaysCheck;
	this.enabled = enabled;
	setProgress(0);
    }

    @Override
    public void onSessionTimeChanged(SessionTimeEvent sessionTimeEvent) {
	elapsed = sessionTimeEvent.getDuration() - offset;
	samples[sampleCount % windowSize] = sessionData.speed.get().floatValue();
	sampleCount++;
	float average = averagePace();
	// Zone 1 is below the lower limit, 2 is above the upper limit and 3 is inside; with target 100
	// and the default limits, 96 lands in zone 3.
	int zone = average < lowerLimit ? 1 : average > upperLimit ? 2 : 3;
	setProgress(Math.round(average));
	evaluateZone(zone);
    }

    protected void evaluateZone(int zone) {

	if (sampleCount >= windowSize || alwaysCheck) {

	    // Before minDuration has passed, only the first arrival in zone 3 gets through, and only
	    // once; every other zone change in that period is dropped.
	    if (elapsed < minDuration) {

		if (zoneReached || zone != 3 || currentZone == 3) return;
		zoneReached = true;
	    }

	    if (zone != currentZone) {

		if (enabled) {
		    currentZone = zone;
		    postTargetPaceEvent();
		}
	    }
	}
    }

    private float averagePace() {

	float value = 0;
	// Once windowSize samples have come in, every slot holds a sample, so the sum covers the whole
	// window; sampleCount is at least 1 here because it was raised before this call.
	for (int i = 0; i < windowSize && i < sampleCount; i++) {
	    value += samples[i];
	}
	value /= Math.min(windowSize, sampleCount);
	return value;
    }

    protected void postTargetPaceEvent() {

	WorkoutTargetPaceEvent event = new WorkoutTargetPaceEvent(1, currentZone);
	EventBus.getDefault().post(event);
    }

    @Override
    public void updateIntValue(int value) {}

    @Override
    protected void setProgress(int value) {

	progress = Math.max(Math.min(Math.round(((float) value - minProgressValue) / (maxProgressValue - minProgressValue) * 100), 100), 0);

	GoalStateChangedEvent goalStateChangedEvent = new GoalStateChangedEvent(WorkoutType.SubType.Speed, false, value, targetValue);
	goalStateChangedEvent.setProgress(progress);
	EventBus.getDefault().postSticky(goalStateChangedEvent);
    }
}
