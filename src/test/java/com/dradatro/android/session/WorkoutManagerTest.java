/*
 * Drives an interval workout by hand: start puts the workout into the shared session model and
 * starts the goal, and tick writes a new duration and distance into the model before passing the
 * same duration in a session time event. After each tick the state is read from the sticky
 * interval progress event, and everything else the manager posts is read from a recorder of all
 * bus events. The expected values follow from the interval lengths, as the traces at each step
 * show.
 */
package com.dradatro.android.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutIntervalConstraint;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.IntervalProgressChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCompletionChangedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCountdownEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalStartedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Interval workouts: how a workout steps through its intervals and what it announces. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutManagerTest {

    /** Collects what the workout posts on the bus. */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        /**
         * Subscribing to Object receives every event posted on the default bus, since EventBus by
         * default also delivers an event to subscribers of its supertypes.
         */
        @Subscribe
        public void on(Object event) {
            events.add(event);
        }

        <T> List<T> of(Class<T> type) {
            // Keeps the recorded events that are instances of the given type, in the order they
            // were posted.
            List<T> found = new ArrayList<>();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
            return found;
        }
    }

    private final Recorder recorder = new Recorder();
    private CurrentSessionModel model;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = CurrentSessionModel.getInstance();
        model.reset();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        model.reset();
    }

    /**
     * As the tests use them, base 2 gives the value in milliseconds and base 1 in metres.
     */
    private static WorkoutInterval interval(int base, int value, int intensity) {
        WorkoutInterval interval = new WorkoutInterval();
        interval.base = base;
        interval.value = value;
        interval.intensity = intensity;
        return interval;
    }

    private WorkoutManager start(WorkoutType.Type type, Workout workout) {
        model.workoutType.set(type);
        model.trainingPlanWorkout.set(workout);
        model.duration.set(0L);
        model.distance.set(0f);
        WorkoutManager manager = (WorkoutManager) WorkoutGoal.GoalFactory.createGoal(type, null, app);
        // Starting the session posts the first interval's start event, which the first test
        // counts.
        manager.onSessionStarted(new SessionStartedEvent(false, 1, false, null, false, false));
        return manager;
    }

    private void tick(WorkoutManager manager, long duration, float distance) {
        // The model is updated before the time event so the manager sees the same duration and
        // distance whichever source it reads.
        model.duration.set(duration);
        model.distance.set(distance);
        manager.onSessionTimeChanged(new SessionTimeEvent(0, duration));
    }

    private IntervalProgressChangedEvent progress() {
        return EventBus.getDefault().getStickyEvent(IntervalProgressChangedEvent.class);
    }

    @Test
    public void timeAndDistanceIntervalsRepeatThenTheWorkoutEnds() {
        Workout workout = new Workout();
        workout.repeatCount = 1;
        workout.intervals.add(interval(2, 60000, 1)); // one minute steady
        workout.intervals.add(interval(1, 400, 2));   // 400 m fast
        WorkoutManager manager = start(WorkoutType.Type.Interval, workout);

        // Only the start posted by onSessionStarted exists so far, and it is marked as the first
        // interval.
        assertEquals(1, recorder.of(WorkoutIntervalStartedEvent.class).size());
        assertTrue(recorder.of(WorkoutIntervalStartedEvent.class).get(0).isFirstInterval());

        tick(manager, 30000, 100);
        assertEquals(0, progress().getCurrentIntervalId());
        // 30000 ms of a 60000 ms interval gives progress 0.5.
        assertEquals(0.5f, progress().getProgress(), 0.001f);

        tick(manager, 61000, 150);   // the minute is over: the 400 m start now
        // The distance interval began at 150 m, so it ends only at 550 m; the next tick at 551 m
        // passes that.
        assertEquals(1, progress().getCurrentIntervalId());
        tick(manager, 90000, 551);   // 400 m from 150 m are done: the second pass begins
        assertEquals(0, progress().getCurrentIntervalId());
        assertFalse(progress().isFinished());
        // The second pass's minute began at 90000 ms, so 152000 ms is past its end; its 400 m then
        // run from 700 m to 1100 m.
        tick(manager, 152000, 700);
        assertEquals(1, progress().getCurrentIntervalId());
        tick(manager, 200000, 1101); // repeatCount 1 means two passes in all

        assertTrue(progress().isFinished());
        // The end of the workout is recognised by a data event whose command is
        // intervalWorkoutDone, among whatever else was posted.
        boolean doneSaid = false;
        for (SessionDataEvent event : recorder.of(SessionDataEvent.class)) {
            doneSaid |= "intervalWorkoutDone".equals(event.getCommand());
        }
        assertTrue(doneSaid);
        // Two passes of two intervals give four start events in all.
        assertEquals(4, recorder.of(WorkoutIntervalStartedEvent.class).size());
    }

    @Test
    public void aShortIntervalCountsDownOneAnnouncementPerTick() {
        Workout workout = new Workout();
        workout.intervals.add(interval(2, 60000, 1));
        WorkoutManager manager = start(WorkoutType.Type.Interval, workout);

        // At 39000 ms 21 s remain, before the 20 s mark, so nothing is said yet.
        tick(manager, 39000, 0);
        assertTrue(recorder.of(WorkoutIntervalCountdownEvent.class).isEmpty());
        tick(manager, 45000, 0);   // 20 s left
        tick(manager, 59500, 0);   // 10 s left and the final countdown are both due: one at a time
        List<WorkoutIntervalCountdownEvent> said = recorder.of(WorkoutIntervalCountdownEvent.class);
        // The 59500 ms tick posted only the 10 s announcement; the remaining times are the marks,
        // 20000 and 10000, not the exact time left at each tick (15000 and 500 ms).
        assertEquals(2, said.size());
        assertEquals(20000, said.get(0).getRemainingTime());
        assertEquals(10000, said.get(1).getRemainingTime());
        tick(manager, 59600, 0);
        // The final countdown, held back on the previous tick, comes as the third countdown event
        // on the next one.
        assertTrue(recorder.of(WorkoutIntervalCountdownEvent.class).get(2).isFinalCountdown());
    }

    @Test
    public void aLongDistanceIntervalAnnouncesItsQuarters() {
        Workout workout = new Workout();
        workout.intervals.add(interval(1, 2000, 1));
        WorkoutManager manager = start(WorkoutType.Type.Interval, workout);

        // 400 m is short of the first quarter of 2000 m, 500 m, so no completion event is posted
        // yet.
        tick(manager, 10000, 400);
        assertTrue(recorder.of(WorkoutIntervalCompletionChangedEvent.class).isEmpty());
        tick(manager, 20000, 510);   // a quarter of 2000 m done
        tick(manager, 30000, 1020);  // half done
        List<WorkoutIntervalCompletionChangedEvent> said = recorder.of(WorkoutIntervalCompletionChangedEvent.class);
        assertEquals(2, said.size());
        assertEquals(1, said.get(0).getCompletedQuarters());
        // The remaining distance is taken from the quarter mark, 2000 - 500 = 1500 m, not from the
        // 510 m actually covered.
        assertEquals(1500f, said.get(0).getRemainingDistance(), 0.01f);
        assertEquals(2, said.get(1).getCompletedQuarters());
    }

    @Test
    public void aRaceDurationIntervalAnnouncesItsProgressByTime() {
        Workout workout = new Workout();
        workout.intervals.add(interval(2, 240000, 7)); // four minutes as fast as possible
        workout.intervals.add(interval(2, 90000, 7));  // then one and a half: only its half is said
        WorkoutManager manager = start(WorkoutType.Type.Interval, workout);

        // The quarters of 240000 ms fall at 60000, 120000 and 180000 ms; 30000 ms is before the
        // first.
        tick(manager, 30000, 0);
        assertTrue(recorder.of(WorkoutIntervalCompletionChangedEvent.class).isEmpty());
        tick(manager, 60000, 0);
        tick(manager, 120000, 0);
        tick(manager, 180000, 0);
        assertEquals(3, recorder.of(WorkoutIntervalCompletionChangedEvent.class).size());

        // The second interval has begun by the 241000 ms tick, so its half falls by 286000 ms; the
        // 260000 ms tick comes before it and adds nothing.
        tick(manager, 241000, 0);
        tick(manager, 260000, 0);
        assertEquals(3, recorder.of(WorkoutIntervalCompletionChangedEvent.class).size());
        tick(manager, 287000, 0);
        tick(manager, 300000, 0);
        // Only the half of the 90000 ms interval is said: the ticks past its first and third
        // quarters add nothing, so there are four events in all, the last with two quarters.
        tick(manager, 320000, 0);
        List<WorkoutIntervalCompletionChangedEvent> said = recorder.of(WorkoutIntervalCompletionChangedEvent.class);
        assertEquals(4, said.size());
        assertEquals(2, said.get(3).getCompletedQuarters());
    }

    @Test
    public void aTrainingPlanIntervalUsesItsOwnPaceRange() {
        WorkoutInterval planned = interval(2, 120000, 1);
        WorkoutIntervalConstraint constraint = new WorkoutIntervalConstraint();
        // Constraint type 0 with min 330000 and max 300000 is expected back as the interval's
        // start and end values in that order, although min is the larger.
        constraint.type = 0;
        constraint.min = 330000f;
        constraint.max = 300000f;
        planned.workoutIntervalConstraints.add(constraint);
        Workout workout = new Workout();
        workout.intervals.add(planned);

        WorkoutManager plan = start(WorkoutType.Type.TrainingPlan, workout);
        assertTrue(plan instanceof FixedRangeIntervalGoal);
        assertArrayEquals(new float[] {330000f, 300000f},
                new float[] {progress().getCurrentStartValue(), progress().getCurrentEndValue()}, 0f);

        // Without a constraint the interval takes the zone borders set for its intensity.
        planned.workoutIntervalConstraints.clear();
        // A fresh manager is built for the same workout object, now without constraints.
        start(WorkoutType.Type.TrainingPlan, workout);
        // The expected borders are read from the user settings for intensity 1, the planned
        // interval's intensity.
        float[] zone = com.dradatro.android.settings.SettingsManager.getUserSettings().getZoneRange(1);
        assertArrayEquals(zone,
                new float[] {progress().getCurrentStartValue(), progress().getCurrentEndValue()}, 0f);
    }

    @Test
    public void aWorkoutEndedInItsCooldownRunsAgainInTheNextSession() {
        Workout workout = new Workout();
        workout.intervals.add(interval(2, 60000, 1));
        workout.intervals.add(interval(2, 60000, 4)); // cool-down
        WorkoutManager manager = start(WorkoutType.Type.Interval, workout);
        tick(manager, 61000, 0);   // into the cool-down, where the session is ended
        manager.onSessionCompleted(new SessionCompletedEvent());

        // the session service keeps the same goal for the next session
        model.duration.set(0L);
        manager.onSessionStarted(new SessionStartedEvent(false, 1, false, null, false, false));
        tick(manager, 1000, 0);
        // One second into the new session the workout runs again from interval 0 instead of
        // staying in its cool-down or finished.
        assertFalse(progress().isFinished());
        assertEquals(0, progress().getCurrentIntervalId());
    }
}
