/*
 * Tracks a target pace during a workout. On each session-time tick, the current pace goes into a
 * ring buffer and the buffer's average is put into one of three zones around the target. A zone
 * change is posted on the event bus, and every tick also posts a sticky progress event.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.GoalStateChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutTargetPaceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Compares the average pace with a target value and reports the pace zone.
 */
public class PaceGoalTracker extends WorkoutGoal {

	/**
	 * For a target of 300, the constructor sets these limits to 315 and 285.
	 */
	private float upperPaceLimit;
	private float lowerPaceLimit;

	private int windowSize = 20;
	/**
	 * Ring buffer of the last `windowSize` pace readings; `windowSize` must be positive, or the
	 * modulo in `onSessionTimeChanged` fails.
	 */
	private float[] samples = new float[windowSize];
	private int sampleCount;
	private int currentZone;
	private boolean slowWarningSent = false;
	private long warmupDuration;
	private long startOffset;
	private long elapsedTime;
	private boolean evaluateImmediately;
	private boolean notifyOnChange = true;

	private float progressUpper;
	private float progressLower;

	/**
	 * Creates a new pace goal tracker.
	 */
	public PaceGoalTracker(Context context, long distance, int windowSize, long startOffset, long warmupDuration, boolean evaluateImmediately, boolean notifyOnChange) {
		super(context);

		configure(distance, windowSize, startOffset, warmupDuration, evaluateImmediately, notifyOnChange, distance * 1.05f, distance * 0.95f);
	}

	public void configure(long distance, int windowSize, long startOffset, long warmupDuration, boolean evaluateImmediately, boolean notifyOnChange, float upperLimit, float lowerLimit) {
		this.upperPaceLimit = upperLimit;
		this.lowerPaceLimit = lowerLimit;
		// Progress band of ±15%: a target of 300 maps values 255…345 onto progress.
		this.progressUpper = distance * 1.15f;
		this.progressLower = distance * 0.85f;
		this.goalValue = distance;
		this.windowSize = windowSize;
		this.samples = new float[windowSize];
		this.startOffset = startOffset;
		this.sampleCount = 0;
		this.currentZone = -1;
		this.slowWarningSent = false;
		this.warmupDuration = warmupDuration;
		this.evaluateImmediately = evaluateImmediately;
		this.notifyOnChange = notifyOnChange;
		setProgress(0);
	}

	@Override
	public void onSessionTimeChanged(final SessionTimeEvent sessionTimeEvent) {
		this.elapsedTime = sessionTimeEvent.getDuration() - this.startOffset;
		samples[sampleCount % windowSize] = sessionManager.pace.get().floatValue();
		sampleCount++;

		final float averagePace = averagePace();

		// With target 300: an average of 280 is below 285, giving zone 2; an average of 300 gives
		// zone 3; an average of 320 is above 315, giving zone 1.
		int zone = 1;
		if (averagePace < lowerPaceLimit) {
			zone = 2;
		} else if (!(averagePace > upperPaceLimit)) {
			zone = 3;
		}

		setProgress(Math.round(averagePace));

		updateState(zone);
	}

	protected void updateState(int zone) {
		// Unless `evaluateImmediately` is set, nothing is reported until the window has filled
		// once.
		if (sampleCount < windowSize && !evaluateImmediately) {
			return;
		}
		// During warm-up only the first entry into zone 3 is let through; every other change is
		// ignored until warm-up ends.
		if (elapsedTime < warmupDuration) {
			if (!slowWarningSent && zone == 3 && currentZone != 3) {
				slowWarningSent = true;
			} else {
				return;
			}
		}
		// With `notifyOnChange` false, `currentZone` is never updated.
		if (zone != currentZone && notifyOnChange) {
			currentZone = zone;
			postPaceEvent();
		}
	}

	protected void postPaceEvent() {
		WorkoutTargetPaceEvent event = new WorkoutTargetPaceEvent(1, currentZone);
		EventBus.getDefault().post(event);
	}

	private float averagePace() {
		float avg = 0.0f;
		for (int i = 0; i < windowSize && i < sampleCount; i++) {
			avg += samples[i];
		}
		// Once the buffer has filled, all slots are summed; before that, only the filled ones.
		return avg / Math.min(windowSize, sampleCount);
	}

	@Override
	public void postMilestone(int percent) {
		// no mileston for pace...
	}

	@Override
	protected void setProgress(int value) {
		// Lower values give more progress. With target 300, a value of 300 gives 100 − round(45/90
		// × 100) = 50, and the result is clamped to 0…100.
		this.progress = 100 - Math.round((value - progressLower) / (progressUpper - progressLower) * 100);
		this.progress = Math.max(Math.min(100, progress), 0);

		// create sticky event
		GoalStateChangedEvent event = new GoalStateChangedEvent(WorkoutType.SubType.pace, false, value, goalValue);
		event.setProgress(progress);
		// Sticky, so subscribers that register later still receive the latest state.
		EventBus.getDefault().postSticky(event);
	}
}
