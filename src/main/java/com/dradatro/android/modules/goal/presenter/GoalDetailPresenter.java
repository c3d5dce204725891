/*
 * Presenter for the goal detail and history screen. Attaching the view loads the current year's
 * goal, or only its progress when a goal was passed in, loads the historic goals and registers for
 * goal changes, which reload the current goal. clearView unregisters. Results reach the view
 * through the callbacks, each of which is ignored once the view is cleared.
 */
package com.dradatro.android.modules.goal.presenter;

import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;
import com.dradatro.android.modules.goal.view.GoalListView;

import java.util.List;

public class GoalDetailPresenter extends BasePresenter<GoalListView> implements
        GoalInteractor.Callback,
        GoalInteractor.GoalChangedListener {

    private GoalInteractor interactor;
    protected Goal goal;

    public GoalDetailPresenter(GoalInteractor interactor, Goal goal) {
        this.interactor = interactor;
        this.goal = goal;
    }

    @Override
    public void setView(GoalListView view) {
        super.setView(view);
        if (goal == null) {
            interactor.getGoal(getCurrentYear(), this);
        } else {
            // With a known goal only its progress is needed; onGoalProgressLoaded then shows the
            // two together.
            interactor.calculateProgress(goal, null, this);
        }
        interactor.getAllHistoricGoals(this, getCurrentYear());
        interactor.registerGoalChangedListener(this);
    }

    @Override
    public void clearView() {
        interactor.unregisterGoalChangedListener(this);
        super.clearView();
    }

    public void showGoal() {
        view.showGoal(goal);
    }

    public void replaceGoal() {
        // The listener is off while the old goal is marked deleted and replaced, so any change
        // notice the interactor sends during these calls does not reach onGoalChanged.
        interactor.unregisterGoalChangedListener(this);
        goal.deleted = true;
        interactor.updateGoal(goal);
        goal = interactor.createGoal(getCurrentYear());
        view.showGoal(goal);
        interactor.registerGoalChangedListener(this);
    }

    public void editGoal() {
        if (goal != null && !goal.deleted) {
            // edit goal
            view.showGoalDeleted(goal);
        }
    }

    @Override
    public void onGoalLoaded(Goal newGoal) {
        if (this.view==null) {
            return;
        }
        this.goal = newGoal;
        if (newGoal == null) {
            // With no goal for the year, the view receives null for both goal and progress.
            view.showGoalWithProgress(null, null);
        } else {
            interactor.calculateProgress(newGoal, null, this);
        }
    }

    @Override
    public void onHistoricGoalsLoaded(List<Goal> goals) {
        if (view==null) {
            return;
        }
        if (goals == null || goals.isEmpty()) {
            view.clear();
        } else {
            view.showGoals(goals);
        }
    }

    @Override
    public void onGoalProgressLoaded(GoalProgress progress) {
        if (view==null) {
            return;
        }
        // Shows whichever goal is current at the moment the progress arrives.
        view.showGoalWithProgress(goal, progress);
    }

    @Override
    public void onGoalChanged() {
        // Any change reloads the current year's goal, and onGoalLoaded then starts a fresh
        // progress calculation.
        interactor.getGoal(getCurrentYear(), this);
    }

    @Override
    public void onGoalSeekBarValuesLoaded(GoalSeekBarValues goalSeekBarValues) {
    }

}
