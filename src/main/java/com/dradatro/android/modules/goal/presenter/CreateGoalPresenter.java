/*
 * Presenter for the goal creation screen. setView either loads the current year's goal through the
 * interactor callback or hands the existing goal straight to showGoal, which creates a goal when
 * there is none. clearView starts a sync before the view is dropped.
 */
package com.dradatro.android.modules.goal.presenter;

import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;
import com.dradatro.android.modules.goal.view.GoalEditView;

import java.util.List;

/**
 * The goal field is set by the constructor; when it is null, setView loads the current year's goal
 * first.
 */
public class CreateGoalPresenter extends BasePresenter<GoalEditView>
        implements GoalInteractor.Callback {
    private GoalInteractor interactor;
    private Goal goal;

    public CreateGoalPresenter(GoalInteractor interactor, Goal goal) {
        this.interactor = interactor;
        this.goal = goal;
    }

    @Override
    public void setView(GoalEditView view) {
        super.setView(view);
        if (goal == null) {
            // The answer arrives in onGoalLoaded, which goes on to showGoal.
            interactor.getGoal(getCurrentYear(), this);
        } else {
            showGoal();
        }
    }

    @Override
    public void clearView() {
        // The sync starts before the view reference is cleared, so it runs each time the screen
        // detaches.
        interactor.doSync();
        super.clearView();
    }

    @Override
    public void onGoalLoaded(Goal newGoal) {
        // A load that finishes after clearView is dropped, and the goal stays as it was.
        if (this.view==null) {
            return;
        }
        this.goal = newGoal;
        showGoal();
    }

    private void showGoal() {
        if (goal == null) {
            // no current goal for the current year: create a new one
            goal = interactor.createGoal(getCurrentYear());
            // A newly created goal is reported through onGoalSaved, while an existing goal goes to
            // onGoalDeleted.
            view.onGoalSaved(goal);
        } else {
            view.onGoalDeleted(goal);
        }
    }

    //region not used methods
    @Override
    public void onGoalProgressLoaded(GoalProgress progress) {
    }

    @Override
    public void onGoalSeekBarValuesLoaded(GoalSeekBarValues goalSeekBarValues) {
    }

    @Override
    public void onHistoricGoalsLoaded(List<Goal> goals) {
    }

    //endregion
}
