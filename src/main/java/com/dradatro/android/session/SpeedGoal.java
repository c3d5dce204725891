/*
 * Tracks an average-speed goal: each SessionTimeEvent adds the current speed to a ring buffer of
 * windowSize samples. The average sets a clamped progress percentage and picks a zone, and a zone
 * change posts a WorkoutTargetPaceEvent. Zone 3 means the average lies within 5% of the goal, zone
 * 1 below that band and zone 2 above it. configure resets the buffer and the zone state, so
 * calling it again restarts evaluation.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.GoalStateChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutTargetPaceEvent;

import org.greenrobot.eventbus.EventBus;

public class SpeedGoal extends WorkoutGoal {
    private float progressMin;
    private float progressMax;
    private float upperPaceLimit;
    private float lowerPaceLimit;

    private int sampleCount;
    private int windowSize = 20;
    private float[] samples = new float[windowSize];
    private long startOffset;
    private long elapsedTime;
    private long warmupDuration;
    private int currentZone;
    private boolean slowWarningSent = false;
    private boolean evaluateImmediately;
    private boolean notifyOnChange = true;

    public SpeedGoal(Context context, long goal, int windowSize, long startOffset, long warmupDuration, boolean evaluateImmediately, boolean notifyOnChange) {
        super(context);
        float upperPaceLimit = goal * 1.05f;
        float lowerPaceLimit = goal * 0.95f;
        this.configure(goal, windowSize, startOffset, warmupDuration, evaluateImmediately, notifyOnChange, upperPaceLimit, lowerPaceLimit);
    }

    /**
     * Progress is scaled between 75% and 125% of the goal; e.g. goal 10 gives progressMin 7.5 and
     * progressMax 12.5.
     */
    public void configure(long goal, int windowSize, long startOffset, long warmupDuration, boolean evaluateImmediately, boolean notifyOnChange, float upperPaceLimit, float lowerPaceLimit) {
        this.upperPaceLimit = upperPaceLimit;
        this.lowerPaceLimit = lowerPaceLimit;

        final float maxFraction = 1.25f;
        final float minFraction = 0.75f;
        this.progressMin = goal * minFraction;
        this.progressMax = goal * maxFraction;
        this.goalValue = goal;
        this.windowSize = windowSize;
        samples = new float[windowSize];
        this.startOffset = startOffset;
        sampleCount = 0;
        currentZone = -1;
        slowWarningSent = false;
        this.warmupDuration = warmupDuration;
        this.evaluateImmediately = evaluateImmediately;
        this.notifyOnChange = notifyOnChange;

        setProgress(0);
    }

    @Override
    public void onSessionTimeChanged(SessionTimeEvent event) {
        elapsedTime = event.getDuration() - startOffset;
        // The modulo overwrites the oldest sample once sampleCount passes windowSize.
        samples[sampleCount % windowSize] = sessionManager.speed.get().floatValue();
        sampleCount++;

        float avgPace = getAverage();
        int zone = 3;
        if (avgPace < lowerPaceLimit) {
            zone = 1;
        } else if (avgPace > upperPaceLimit) {
            zone = 2;
        }

        // The average is rounded before scaling, so 9.6 is reported as 10.
        setProgress(Math.round(avgPace));
        updateZone(zone);
    }

    protected void updateZone(int zone) {
        // Until the window is full the average rests on fewer samples, so zones are held back
        // unless evaluateImmediately is set.
        if (sampleCount < windowSize && evaluateImmediately == false) {
            return;
        }

        // During warmup only the first move into zone 3 is announced, once per configure; every
        // other zone is ignored until elapsedTime reaches warmupDuration.
        if (elapsedTime < warmupDuration) {
            if (!slowWarningSent && zone == 3 && currentZone != 3) {
                slowWarningSent = true;
            } else {
                return;
            }
        }

        // With notifyOnChange false, currentZone is never updated and no event is posted.
        if (zone != currentZone && notifyOnChange) {
            currentZone = zone;
            postTargetPaceEvent();
        }
    }

    protected void postTargetPaceEvent() {
        WorkoutTargetPaceEvent targetPaceEvent = new WorkoutTargetPaceEvent(1, currentZone);
        EventBus.getDefault().post(targetPaceEvent);
    }

    private float getAverage() {
        float sum = 0;
        // Summing the first min(windowSize, sampleCount) slots covers every stored sample, whether
        // the ring is full or not; sampleCount is at least one here because the caller increments
        // it first.
        for (int i = 0; i < windowSize && i < sampleCount; i++) {
            sum += samples[i];
        }
        return sum / Math.min(windowSize, sampleCount);
    }

    @Override
    protected void setProgress(int p) {
        // With goal 10, a p of 10 maps to (10 - 7.5) / 5 * 100 = 50, and anything outside 7.5 to
        // 12.5 clamps to 0 or 100.
        int percent = Math.max(Math.min(Math.round((p - progressMin) / (progressMax - progressMin) * 100.f), 100), 0);
        progress = percent;
        GoalStateChangedEvent event = new GoalStateChangedEvent(WorkoutType.SubType.Speed, false, p, goalValue);
        event.setProgress(percent);
        EventBus.getDefault().postSticky(event);
    }

    @Override
    public void postMilestone(int index) {
        // Nothing to do here
    }
}
