/*
 * Presenter for editing a goal's value. Attaching the view requests seek bar values; their
 * callback shows the goal and requests progress. Each progress result is kept in progress and
 * passed back into the next calculateProgress call. setGoalValue and restartGoal use the view
 * directly, so setView has to come first.
 */
package com.dradatro.android.modules.goal.presenter;

import com.dradatro.android.modules.goal.GoalUtil;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;
import com.dradatro.android.modules.goal.view.GoalView;

import java.util.List;

public class EditGoalPresenter extends BasePresenter<GoalView> implements GoalInteractor.Callback {

    private Goal goal;
    private GoalProgress progress;
    private GoalInteractor interactor;

    public EditGoalPresenter(GoalInteractor interactor, Goal goal) {
        this.interactor = interactor;
        this.goal = goal;
    }

    @Override
    public void setView(GoalView view) {
        super.setView(view);

        interactor.calculateSeekBarValues(goal, this);
    }

    /**
     * The new value is shown at once, while its progress follows later in onGoalProgressLoaded.
     */
    public void setGoalValue(float value) {
        goal.value = value;
        view.showGoal(goal);
        interactor.calculateProgress(goal, progress, this);
    }

    public void restartGoal() {
        goal.updatedAtLocal = System.currentTimeMillis();
        // Clearing achievedAt lets updateGoalProgress stamp it again, so a goal whose status is
        // still 100 or more is marked achieved anew at once.
        goal.achievedAt = null;
        goal.startedAt = System.currentTimeMillis();
        goal.achievedAtTimezoneOffset = 0L;
        GoalUtil.updateGoalProgress(goal, interactor);
        // Saved after progress is recalculated, so the stored goal carries the new progress.
        interactor.updateGoal(goal);
        view.showGoalUpdated(goal);
    }

    @Override
    public void onGoalProgressLoaded(GoalProgress goalProgress) {
        if (view==null) {
            return;
        }
        // Kept so the next calculateProgress request receives it.
        progress = goalProgress;
        view.showProgress(goalProgress);
    }

    @Override
    public void onHistoricGoalsLoaded(List<Goal> goals) {
    }

    @Override
    public void onGoalSeekBarValuesLoaded(GoalSeekBarValues goalSeekBarValues) {
        if (view==null) {
            return;
        }
        view.showGoal(goal);
        view.showSeekBarValues(goalSeekBarValues);
        interactor.calculateProgress(goal, progress, this);
    }

    @Override
    public void onGoalLoaded(Goal goal) {
    }

}
