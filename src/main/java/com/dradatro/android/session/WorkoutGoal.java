/*
 * Base goal tracker plus a factory choosing a concrete goal from workout type and subtype. The
 * constructor reads the shared session model, calls initialize and posts a sticky state.
 * Subclasses pass percentages to setProgress, which turns 25 percent crossings into milestone or
 * completion events, and values to setCurrentValue, which reposts state. The running flag follows
 * start, pause, resume and completion callbacks.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.GoalStateChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutGoalCompletionChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;

import org.greenrobot.eventbus.EventBus;

public class WorkoutGoal extends SessionListener {
    public static class GoalFactory {

        public static WorkoutGoal createGoal(WorkoutType.Type workoutType, WorkoutType.SubType subType, Context context) {
            if (workoutType == WorkoutType.Type.WorkoutWithGoal) {
                CurrentSessionModel sessionModel = CurrentSessionModel.getInstance();
                switch(subType)
                {
                case distance:
                    return new DistanceGoal(context);
                case distanceTime:
                    return new DistanceTimeGoal(context);
                case time:
                    return new TimeGoal(context);
                case Speed:
	        		// The second value is divided by 1000, the first divided by that, and the
	        		// result scaled by 3.6 and rounded: 5000 and 1800000 give 10.
	        		long interval = Math.round(sessionModel.subTypeData1.get().doubleValue() / ((long)sessionModel.subTypeData2.get().intValue() / 1000f) * 3.6f);
	        		return new SpeedGoal(context, interval, 20, 0, 60 * 1000, false, true);
                case pace:
	        		double value = sessionModel.subTypeData1.get().doubleValue();
	        		// Rounded up: first value 2000 and second 3000 give ceil(1.5 * 1000) = 1500.
	        		long paceInterval = (long)Math.ceil((((long)sessionModel.subTypeData2.get().intValue()) / value) * 1000);
	        		return new PaceGoalTracker(context, paceInterval, 20, 0, 60 * 1000, false, true);
                case calories:
                    return new CaloriesGoal(context);
                case GhostRun:
                    return new GhostRunGoal(context);
                }
            }
            else if (workoutType == WorkoutType.Type.Interval) {            	
                return new WorkoutManager(context);
            }
            else if (workoutType == WorkoutType.Type.TrainingPlan) {
                return new FixedRangeIntervalGoal(context);
            }
            
            // Unmatched subtypes of goal workouts and other workout types get this base, which
            // tracks nothing.
            return new WorkoutGoal(context);
        }
    }
	
	protected boolean running = false;
	protected Context context;
	protected long goalValue;
	private long currentValue;
	protected int progress = 0;
	/**
	 * Last quarter crossed: 1–3 are milestones, 4 means complete; postGoalState reads it.
	 */
	public int milestone = 0;
	protected CurrentSessionModel sessionManager;
	protected WorkoutType.SubType subType;
	
    /**
     * initialize runs here, before any subclass constructor body or field initializer, so
     * overrides may rely only on context and sessionManager.
     */
    public WorkoutGoal(Context context) {
    	this.context = context;
    	sessionManager = CurrentSessionModel.getInstance();
    	initialize();
    	postGoalState();
    }
    
    public void initialize() {}

    @Override
    public void onSessionStarted(SessionStartedEvent sessionEvent) {
    	running = true;
    }

    @Override
    public void onSessionCompleted(SessionCompletedEvent sessionCompletedEvent) {
    	running = false;
    	
    }

	@Override
	public void onPause(boolean dueToError) {
		running = false;
	}

	@Override
	public void onResume(boolean fromError) {
		running = true;
	}

    @Override
    public void onSessionTimeChanged(SessionTimeEvent sessionTimeEvent) {
    }
	
	public void postMilestone(int level) {
		WorkoutGoalCompletionChangedEvent event = this.createCompletionEvent(level);
		EventBus.getDefault().post(event);
	}
	
	protected void postGoalCompleted() {
		WorkoutGoalCompletionChangedEvent event = this.createCompletionEvent(4);
		EventBus.getDefault().post(event);
	}
	
	protected WorkoutGoalCompletionChangedEvent createCompletionEvent(int level) {
		return new WorkoutGoalCompletionChangedEvent(Integer.valueOf(1), level);
	}
	
	/**
	 * Clamps to 0–100 and spots a 25 percent crossing by the remainder wrapping. For example, 48
	 * to 52 gives 23 > 2, so milestone 2 posts, and 96 to 100 posts completion. A jump like 10 to
	 * 60 leaves equal remainders and posts nothing. The equality check runs before clamping.
	 */
	protected void setProgress(int newProgress) {
		if (newProgress == progress) {
			return;
		}
		newProgress = Math.max(Math.min(100, newProgress), 0);
		
		//a 25% boundary was crossed
		if ((progress % 25) > (newProgress % 25)) {
			milestone = newProgress / 25;
			if ( milestone < 4 && milestone > 0) {
				postMilestone(milestone);				
			}
			else if(milestone == 4) {
				postGoalCompleted();
			}
		}
		progress = newProgress;
	}
	
	/**
	 * Sticky, so later subscribers get the latest state; completion is derived from milestone
	 * reaching 4.
	 */
	protected void postGoalState() {
		GoalStateChangedEvent event;
		event = new GoalStateChangedEvent(subType, milestone == 4, this.getCurrentValue(), goalValue);
		EventBus.getDefault().postSticky(event);
	}

	public long getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(long currentValue) {
		this.currentValue = currentValue;
		postGoalState();
	}

	/**
	 * Hook for subclasses to enrich outgoing session data; the base returns it unchanged.
	 */
	public SessionDataEvent adjustSessionData(SessionDataEvent event) {
		return event;	
	}	
}
