package com.dradatro.android.modules.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.events.ui.GoalReachedEvent;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** A yearly distance goal: its progress comes from this year's runs in the local DB, and reaching it is marked once. */
@RunWith(RobolectricTestRunner.class)
public class GoalProgressTest {

    private GoalInteractor interactor;
    private int year;

    @Before
    public void setUp() {
        Application app = LocalSessions.setUp();
        interactor = GoalInteractorFactory.create(app);
        year = Calendar.getInstance().get(Calendar.YEAR);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Calendar earlyThisYear(int yearsBack) {
        Calendar c = Calendar.getInstance();
        c.set(year - yearsBack, Calendar.JANUARY, 1, 0, 1, 0);
        return c;
    }

    private Goal newGoal(float metres) {
        Goal goal = interactor.createGoal(year);
        goal.value = metres;
        interactor.updateGoal(goal);
        return interactor.getGoal(year);
    }

    @Test
    public void progressCountsThisYearsRunsAndMarksTheGoalReachedOnce() {
        Goal goal = newGoal(10_000f);
        LocalSessions.insert(1, earlyThisYear(0), 6_000, 1_800_000);

        GoalUtil.updateGoalProgress(goal, interactor);
        assertEquals(6_000f, goal.progress, 0f);
        assertNull(goal.achievedAt);
        assertNull(EventBus.getDefault().getStickyEvent(GoalReachedEvent.class));

        LocalSessions.insert(1, earlyThisYear(0), 5_000, 1_500_000);
        GoalUtil.updateGoalProgress(goal, interactor);
        assertEquals(11_000f, goal.progress, 0f);
        assertEquals(110, goal.calculateGoalStatus());
        Long reachedAt = goal.achievedAt;
        assertNotNull(reachedAt);
        assertEquals(goal, EventBus.getDefault().getStickyEvent(GoalReachedEvent.class).goal);

        // a later update keeps the first time the goal was reached
        GoalUtil.updateGoalProgress(goal, interactor);
        assertEquals(reachedAt, goal.achievedAt);
    }

    @Test
    public void onlyVisibleRunsOfTheGoalYearCountAndDeletedGoalsStay() {
        Goal goal = newGoal(10_000f);
        LocalSessions.insert(1, earlyThisYear(0), 4_000, 1_200_000);
        LocalSessions.insert(4, earlyThisYear(0), 40_000, 7_200_000);   // a bike ride
        LocalSessions.insert(1, earlyThisYear(1), 9_000, 2_700_000);    // last year's run
        LocalSessions.markDeleted(LocalSessions.insert(1, earlyThisYear(0), 3_000, 900_000));

        GoalProgress progress = interactor.calculateProgress(goal, null);
        assertEquals(4_000f, progress.achievedValue, 0f);
        assertEquals(0.4f, progress.achievedPercent, 0.0001f);
        assertEquals(6_000f, progress.remainingValue, 0f);

        goal.deleted = true;
        GoalUtil.updateGoalProgress(goal, interactor);
        assertEquals(0f, goal.progress, 0f);
    }
}
