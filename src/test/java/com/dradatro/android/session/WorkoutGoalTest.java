/*
 * Checks which goal the goal factory builds from the workout type, subtype and two data values
 * held in the shared session model, and how a distance goal reports its progress. Each test writes
 * the workout into the reset singleton model before asking the factory for a goal, since the
 * expected goal values are derived from those data values. Progress is read from a collector of
 * completion events on the default bus and from the sticky goal state event; tear-down unregisters
 * and resets so no state reaches the next test.
 */
package com.dradatro.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.GoalStateChangedEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutGoalCompletionChangedEvent;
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

/** The workout chosen in the session setup becomes the goal the session follows. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutGoalTest {

    /**
     * Records each completion status the bus delivers, in order, so a test can compare it against
     * the expected milestones.
     */
    public static class Milestones {
        final List<Integer> levels = new ArrayList<>();

        @Subscribe
        public void on(WorkoutGoalCompletionChangedEvent event) {
            levels.add(event.getCompletionStatus());
        }
    }

    private final Milestones milestones = new Milestones();
    private CurrentSessionModel model;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = CurrentSessionModel.getInstance();
        model.reset();
        // Distance starts at zero so the readings a test feeds in climb from a known value.
        model.distance.set(0f);
        EventBus.getDefault().register(milestones);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(milestones);
        model.reset();
    }

    /**
     * As these tests use them, data1 is a distance in metres and data2 a time in milliseconds,
     * with -1 where none applies.
     */
    private WorkoutGoal setUpWorkout(WorkoutType.Type type, WorkoutType.SubType subType, double data1, int data2) {
        model.workoutType.set(type);
        model.workoutSubType.set(subType);
        model.subTypeData1.set(data1);
        model.subTypeData2.set(data2);
        return WorkoutGoal.GoalFactory.createGoal(model.workoutType.get(), model.workoutSubType.get(), app);
    }

    @Test
    public void aDistanceGoalAnnouncesEachQuarterAndItsEnd() {
        WorkoutGoal goal = setUpWorkout(WorkoutType.Type.WorkoutWithGoal, WorkoutType.SubType.distance, 10000, -1);
        assertTrue(goal instanceof DistanceGoal);

        // Feeds 100 readings, 100 m apart; the quarters of 10000 m fall at 2500, 5000, 7500 and
        // 10000 m, so each level 1 to 4 must appear once although many readings land between them.
        for (int metres = 100; metres <= 10000; metres += 100) {
            model.distance.set((float) metres);
        }
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4), milestones.levels);
        // The state event is sticky, so the latest one can be read after it was posted; its
        // current value is the last distance fed, 10000.
        GoalStateChangedEvent state = EventBus.getDefault().getStickyEvent(GoalStateChangedEvent.class);
        assertTrue(state.isCompleted());
        assertEquals(10000, state.getCurrentValue());
        goal.onSessionCompleted(new SessionCompletedEvent());
    }

    @Test
    public void targetPaceAndSpeedComeFromDistanceAndTime() {
        // 5 km in 25 minutes: 5:00 per kilometre, in milliseconds.
        WorkoutGoal pace = setUpWorkout(WorkoutType.Type.WorkoutWithGoal, WorkoutType.SubType.pace, 5000, 1500000);
        assertSame(PaceGoalTracker.class, pace.getClass());
        // 1500000 ms for 5 km gives 1500000 / 5 = 300000 ms per kilometre.
        assertEquals(300000, pace.goalValue);

        // 10 km in 30 minutes: 20 km/h.
        WorkoutGoal speed = setUpWorkout(WorkoutType.Type.WorkoutWithGoal, WorkoutType.SubType.Speed, 10000, 1800000);
        assertSame(SpeedGoal.class, speed.getClass());
        // 10 km in 1800000 ms, half an hour, gives 10 / 0.5 = 20 km/h.
        assertEquals(20, speed.goalValue);
    }

    @Test
    public void eachWorkoutTypeGetsItsGoal() {
        // assertSame on getClass demands the exact class, so a subclass of the expected goal would
        // fail.
        assertSame(WorkoutGoal.class, setUpWorkout(WorkoutType.Type.BasicWorkout, null, -1, -1).getClass());
        assertSame(WorkoutManager.class, setUpWorkout(WorkoutType.Type.Interval, null, -1, -1).getClass());
        assertSame(FixedRangeIntervalGoal.class, setUpWorkout(WorkoutType.Type.TrainingPlan, null, -1, -1).getClass());
        assertSame(TimeGoal.class,
                setUpWorkout(WorkoutType.Type.WorkoutWithGoal, WorkoutType.SubType.time, 1800000, -1).getClass());
    }
}
