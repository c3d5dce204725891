/*
 * Turns session duration into progress toward the time target that initialize reads from
 * subTypeData1.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.sensor.SessionTimeEvent;

public class TimeGoal extends WorkoutGoal {

	public TimeGoal(Context context) {
		super(context);
	}

	@Override
    public void initialize() {
		this.goalValue = sessionManager.subTypeData1.get().longValue();
		this.subType = WorkoutType.SubType.time;
	}

    @Override
    public void onSessionTimeChanged(SessionTimeEvent event) {
        long duration = event.getDuration();
        // Integer percent with no clamp: goal 600000 and duration 300000 give 50, and past the
        // goal it exceeds 100; initialize must run first to set goalValue.
        int p = (int)(100 * duration / goalValue);
        setProgress(p);
        setCurrentValue(duration);

        super.onSessionTimeChanged(event);
    }

}
