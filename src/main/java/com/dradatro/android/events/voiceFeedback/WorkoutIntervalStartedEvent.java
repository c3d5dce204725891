package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.WorkoutInterval;

/**
 * Tells that a workout interval has started; the first one is announced with the workout start.
 */
public class WorkoutIntervalStartedEvent extends Event {

    private WorkoutInterval interval;

    private boolean firstInterval;

    public WorkoutIntervalStartedEvent() {
        super(4);
    }

    public WorkoutInterval getInterval() {
        return interval;
    }

    public boolean isFirstInterval() {
        return firstInterval;
    }

    public void setInterval(WorkoutInterval interval) {
        this.interval = interval;
    }

    public void setFirstInterval(boolean firstInterval) {
        this.firstInterval = firstInterval;
    }
}
