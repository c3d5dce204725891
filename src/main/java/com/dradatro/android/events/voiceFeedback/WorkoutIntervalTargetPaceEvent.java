/*
 * Carries an integer target pace and passes 4 to the Event base constructor. The no-argument
 * constructor leaves the pace at 0.
 */
package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;

public class WorkoutIntervalTargetPaceEvent extends Event {

    private int targetPace;

    public WorkoutIntervalTargetPaceEvent() {
        super(4);
    }

    public WorkoutIntervalTargetPaceEvent(int targetPace) {
        super(4);
        this.targetPace = targetPace;
    }

    public final int getTargetPace() {
        return targetPace;
    }
}
