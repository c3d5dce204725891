/*
 * Combines a distance target from subTypeData1 with a time limit from subTypeData2 in a RUNNING,
 * FINISHED or FAILED state. Each session-time tick records the elapsed time. While running, it
 * ends FINISHED once distance exceeds the target or FAILED once time exceeds the limit. Either
 * outcome posts a level-4 completion event carrying the gap to an even pace. Distance stops
 * updating once the state leaves RUNNING, and the base class's progress-driven completion event is
 * suppressed.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.DistanceTimeGoalStateChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutGoalCompletionChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class DistanceTimeGoal extends DistanceGoal {

	private float elapsedTime;
	private long timeGoal;
	GoalState state;

	public DistanceTimeGoal(Context context) {
		super(context);
	}

	@Override
	public void initialize() {
		super.initialize();
		state = GoalState.RUNNING;
		timeGoal = sessionManager.subTypeData2.get().longValue(); 
		subType = WorkoutType.SubType.distanceTime;

		postGoalState();
	}

	@Override
	public void onSessionTimeChanged(SessionTimeEvent sessionTimeEvent) {
		this.elapsedTime = sessionTimeEvent.getDuration();
		setCurrentValue((long)elapsedTime);

		// Distance is tested first, so passing the target on the same tick the limit runs out
		// counts as finished.
		if (state == GoalState.RUNNING) {
			if (currentDistance > goalValue) {
				state = GoalState.FINISHED;
				WorkoutGoalCompletionChangedEvent event = createCompletionEvent(4);
				EventBus.getDefault().post(event);
			} else if (elapsedTime > timeGoal) {
				state = GoalState.FAILED;
				WorkoutGoalCompletionChangedEvent event = createCompletionEvent(4);
				EventBus.getDefault().post(event);
			}
		}

		super.onSessionTimeChanged(sessionTimeEvent);
	}

	@Override
	protected WorkoutGoalCompletionChangedEvent createCompletionEvent(int level) {
		WorkoutGoalCompletionChangedEvent result = super.createCompletionEvent(level);
		result.setSubType(WorkoutType.SubType.distanceTime);
		result.setTimeDifference(computeTimeDifference());
		return result;
	}

	/**
	 * Elapsed time minus the time an even pace needs for currentDistance: 2500 of 5000 with a 1800
	 * limit expects 900, so elapsed 1000 gives +100 and elapsed 850 gives -50.
	 */
	private int computeTimeDifference() {
		float expectedElapsed = (float) currentDistance / goalValue * timeGoal;
		return (int) (elapsedTime - expectedElapsed);
	}

	@Override
	public SessionDataEvent adjustSessionData(SessionDataEvent event) {
		// Within 250 of a quarter mark the event is returned as given, without the pace
		// difference.
		if (!isNearMilestone()) {
			event.setSubType(WorkoutType.SubType.distanceTime);
			event.setTimeDifference(computeTimeDifference());
		} 
		return event;
	}

	private boolean isNearMilestone() {
		boolean nearQuarter = Math.abs(quarterMark - currentDistance) < 250;
		boolean nearHalf = Math.abs(halfMark - currentDistance) < 250;
		boolean nearThreeQuarter = Math.abs(threeQuarterMark - currentDistance) < 250;
		return nearQuarter || nearHalf || nearThreeQuarter;
	}

	@Override
	protected void postGoalCompleted() {
		//do not send goal completed event yourself
	}

	@Override
	protected void postGoalState() {
		// Clamped at zero so overshooting the target never reports negative remaining distance.
		long remainingDistance = Math.max(goalValue - currentDistance, 0);
		DistanceTimeGoalStateChangedEvent event = new DistanceTimeGoalStateChangedEvent(
				remainingDistance, goalValue, elapsedTime/(float)timeGoal,
				timeGoal - Math.round(elapsedTime), state, timeGoal);
		EventBus.getDefault().postSticky(event);
	}

	@Override
	protected void updateDistance() {
		if (state == GoalState.RUNNING) {
			super.updateDistance();
		}
	}

	public enum GoalState {
		RUNNING,
		FAILED,
		FINISHED
	}
}
