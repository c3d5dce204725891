package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells voice feedback in which pace zone the user is against the target pace (the state).
 */
public class WorkoutTargetPaceEvent extends Event {

    private int state;

    public WorkoutTargetPaceEvent(int state) {
        super(4);
        this.state = state;
    }

    public WorkoutTargetPaceEvent(Integer type, int state) {
        super(type);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
