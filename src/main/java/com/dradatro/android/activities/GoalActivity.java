/*
 * Hosts goal editing and goal progress in one container and switches between them as
 * CreateGoalPresenter decides. onCreate builds the presenter from the goalExtra goal and a
 * GoalInteractor, then attaches the activity as its GoalEditView. The presenter calls showEditGoal
 * or showGoalProgress, and each reports a screen view and replaces the container's fragment. The
 * view is detached in onDestroy before the superclass teardown.
 */
package com.dradatro.android.activities;

import android.os.Bundle;

import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.fragments.goal.EditGoalFragment;
import com.dradatro.android.fragments.goal.GoalProgressFragment;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.presenter.CreateGoalPresenter;
import com.dradatro.android.modules.goal.view.GoalEditView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.common.util.tracking.TrackingProvider;

public class GoalActivity extends BaseFragmentActivity implements GoalEditView {

    private CreateGoalPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal);
        // This is null if the intent has no goalExtra, and the presenter receives it as is.
        Goal goal = getIntent().getParcelableExtra("goalExtra");

        GoalInteractor interactor = GoalInteractorFactory.create(this);

        presenter = new CreateGoalPresenter(interactor, goal);
        presenter.setView(this);

    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy, so the presenter drops this view before the activity
        // finishes tearing down.
        presenter.clearView();
        super.onDestroy();
    }

    @Override
    public void onGoalSaved(Goal goal) {
        // Returns early while finishing, so a late presenter callback does not commit a fragment
        // into a closing activity.
        if (isFinishing()) {
            return;
        }
        TrackingProvider.getInstance().reportScreenView(this, "yearly_goal_edit");
        EditGoalFragment editGoalFragment = EditGoalFragment.newInstance(goal);
        // replace removes whichever of the two fragments is showing. Without a back stack entry,
        // back leaves the activity instead of returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_goal_content, editGoalFragment).commit();
    }

    @Override
    public void onGoalDeleted(Goal goal) {
        if (isFinishing()) {
            return;
        }
        TrackingProvider.getInstance().reportScreenView(this, "yearly_goal_view");
        GoalProgressFragment fragment = GoalProgressFragment.newInstance(goal);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_goal_content, fragment).commit();
    }

}
