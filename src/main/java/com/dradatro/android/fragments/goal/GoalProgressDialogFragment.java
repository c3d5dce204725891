/*
 * Shows a goal's progress in a dialog, separating the share added by a given session distance. The
 * goal and session distance arrive as arguments. onCreateDialog inflates and binds the layout and
 * builds a GoalDetailPresenter with this fragment as its GoalListView. The presenter's
 * showGoalWithProgress call fills the ring and the status text. Destroying the dialog calls
 * clearView on the presenter and posts a GoalDismissedEvent on the default EventBus.
 */
package com.dradatro.android.fragments.goal;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.modules.goal.GoalUtil;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.presenter.GoalDetailPresenter;
import com.dradatro.android.modules.goal.view.GoalListView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.common.util.UnitFormatter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoalProgressDialogFragment extends DialogFragment implements GoalListView {
    @Bind(R.id.fragment_goal_progress_dialog_status_description)
    TextView txtStatus;
    private GoalArcViewHolder arcViewHolder;
    private GoalDetailPresenter presenter;
    /**
     * Subtracted from the achieved value to find the progress before this session.
     */
    private float sessionDistance;

    public static GoalProgressDialogFragment newInstance(Goal goal, float sessionDistance) {

        Bundle args = new Bundle();
        args.putParcelable("goal", goal);
        args.putFloat("sessionDistance", sessionDistance);

        GoalProgressDialogFragment fragment = new GoalProgressDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog hosts it through setView.
        // GoalArcViewHolder binds the ring views and this fragment binds txtStatus, both from this
        // view.
        View goalView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goal_progress_dialog, null);
        arcViewHolder = new GoalArcViewHolder(goalView);
        ButterKnife.bind(this, goalView);
        GoalInteractor interactor = GoalInteractorFactory.create(getActivity());
        presenter = new GoalDetailPresenter(interactor, (Goal) getArguments().getParcelable("goal"));
        presenter.setView(this);
        sessionDistance = getArguments().getFloat("sessionDistance");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null listener still lets OK close the dialog, since AlertDialog dismisses on button
        // clicks by default.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setView(goalView);

        return builder.create();
    }

    @Override
    public void onDestroy() {
        presenter.clearView();
        // Posted after clearView, so subscribers learn the dialog has gone.
        EventBus.getDefault().post(new GoalDismissedEvent());
        super.onDestroy();
    }

    @Override
    public void showGoals(List<Goal> goals) {
        // do nothing here
    }

    @Override
    public void showGoal(Goal goal) {
        // do nothing here
    }

    @Override
    public void showGoalWithProgress(Goal goal, GoalProgress goalProgress) {
        // A missing goal or progress closes the dialog instead of showing an empty ring.
        if (goal == null || goalProgress == null) {
            Log.w("GoalDialogFragment", "showGoalProgress: no goal set");
            dismiss();
            return;
        }

        // The share reached before this session: achieved 120, session 20 and goal 1000 give 0.1.
        // It is written into the passed object for the holder to draw.
        goalProgress.previousPercent = (goalProgress.achievedValue - sessionDistance) / goal.value;
        arcViewHolder.updateProgress(goalProgress);

        // The status line shows only while distance remains. A reached goal hides it with
        // INVISIBLE, which still keeps its space in the layout.
        if (goalProgress.remainingValue > 0) {

            txtStatus.setVisibility(View.VISIBLE);

            Spanned statusDescription;
            String targetValueWeekly = UnitFormatter.formatDistanceWithUnit(goalProgress.targetValueWeekly, 1, getContext());
            // The ratio picks the message: 1 or more is on track, 0.8 falling behind, 0.5 well
            // behind, and anything lower far behind, so 0.85 gives the falling-behind text. Each
            // message embeds the weekly target with one decimal and is parsed as HTML.
            if (goalProgress.progressRatio >= 1) {
                statusDescription = Html.fromHtml(getString(R.string.set_a_goal_on_track, targetValueWeekly));
            } else if (goalProgress.progressRatio >= 0.8) {
                statusDescription = Html.fromHtml(getString(R.string.set_a_goal_falling_behind, targetValueWeekly));
            } else if (goalProgress.progressRatio >= 1f / 2) {
                statusDescription = Html.fromHtml(getString(R.string.set_a_goal_falling_well_behind, targetValueWeekly));
            } else {
                statusDescription = Html.fromHtml(getString(R.string.set_a_goal_falling_far_behind, targetValueWeekly));
            }
            txtStatus.setText(statusDescription);
        } else {
            txtStatus.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showGoalDeleted(Goal goal) {
        GoalUtil.shareGoalReached(getActivity(), goal, false);
    }

    @Override
    public void clear() {
        // do nothing here
    }

    /**
     * Carries no data; its arrival alone signals the dismissal.
     */
    public static class GoalDismissedEvent {
    }
}
