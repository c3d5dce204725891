package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.WorkoutType;

/**
 * Tells how far the workout goal is done, in quarters (4 = reached); a distance-time goal adds
 * the time difference to the planned time.
 */
public class WorkoutGoalCompletionChangedEvent extends Event {

    private int completionStatus;

    private WorkoutType.SubType subType;

    private int timeDifference;

    public WorkoutGoalCompletionChangedEvent(Integer type, int completionStatus) {
        super(type);
        this.completionStatus = completionStatus;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public WorkoutType.SubType getSubType() {
        return subType;
    }

    public int getTimeDifference() {
        return timeDifference;
    }

    public void setSubType(WorkoutType.SubType subType) {
        this.subType = subType;
    }

    public void setTimeDifference(int timeDifference) {
        this.timeDifference = timeDifference;
    }
}
