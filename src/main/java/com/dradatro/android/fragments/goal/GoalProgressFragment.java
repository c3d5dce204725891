/*
 * Shows the progress of one goal: the arc, the percent and distance left, a status line comparing
 * progress with the weekly target, and a list of past goals. newInstance packs the goal into the
 * fragment arguments. onCreateView inflates and binds the views and sets up the toolbar.
 * onViewCreated then reads the goal back and hands it to a GoalDetailPresenter. The presenter
 * answers through the GoalListView methods, and toolbar menu clicks are forwarded to it.
 */
package com.dradatro.android.fragments.goal;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.modules.goal.GoalUtil;
import com.dradatro.android.modules.goal.presenter.GoalDetailPresenter;
import com.dradatro.android.modules.goal.view.GoalEditView;
import com.dradatro.android.modules.goal.view.GoalListView;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

public class GoalProgressFragment extends Fragment implements Toolbar.OnMenuItemClickListener, GoalListView {

    /**
     * Created in onViewCreated, after the views are bound, and used by the toolbar menu handler.
     */
    private GoalDetailPresenter presenter;

    /**
     * Root of the inflated layout, kept so showGoalWithProgress can look up the distance-left
     * text, which has no bound field.
     */
    private View view;
    @Bind(R.id.fragment_goal_progress_toolbar)
    Toolbar toolbar;
    @Bind(R.id.fragment_goal_progress_percent_of_km)
    TextView percentOfDistance;
    /**
     * Built by hand from the root view in onCreateView, not by ButterKnife, and handed each
     * progress update.
     */
    GoalArcViewHolder arcViewHolder;
    @Bind(R.id.fragment_goal_description)
    View goalStatusContainer;
    @Bind(R.id.fragment_goal_progress_status_description)
    TextView description;
    @Bind(R.id.fragment_goal_progress_status_smiley)
    ImageView statusIcon;
    @Bind(R.id.fragment_goal_progress_progress_container)
    View progressContainer;
    @Bind(R.id.fragment_goal_progress_historic_goals_list)
    RecyclerView historyList;
    @Bind(R.id.fragment_goal_progress_historic_goals_title)
    TextView historyTitle;
    /**
     * Replaced on each showGoals call and dropped in clear.
     */
    HistoricGoalAdapter historyAdapter;

    /**
     * The goal travels as a Parcelable under the key "goal", which onViewCreated reads back;
     * fragment arguments survive re-creation of the fragment.
     */
    public static GoalProgressFragment newInstance(Goal goal) {
        Bundle args = new Bundle();
        args.putParcelable("goal", goal);

        GoalProgressFragment fragment = new GoalProgressFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goal_progress, container, false);
        // Binding must come before the toolbar calls below, because toolbar is a bound field that
        // is still null until then.
        ButterKnife.bind(this, view);
        arcViewHolder = new GoalArcViewHolder(view);

        // The cast requires the host to be an AppCompatActivity; the back arrow forwards to that
        // activity's back handling.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        toolbar.setTitle(R.string.set_a_goal_title);

        // The menu is inflated on the toolbar itself, and this listener routes its clicks to
        // onMenuItemClick.
        toolbar.inflateMenu(R.menu.menu_goal_progress);
        toolbar.setOnMenuItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the arguments set by newInstance.
        Goal goal = getArguments().getParcelable("goal");
        GoalInteractor interactor = GoalInteractorFactory.create(getActivity());
        presenter = new GoalDetailPresenter(interactor, goal);
        // The view is attached only after binding, so presenter callbacks can use the bound
        // fields.
        presenter.setView(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_goal_progress, menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each handled id maps to one presenter call and returns true to consume the click; any
        // other id returns false.
        switch (item.getItemId()) {
            case R.id.menu_goal_progress_edit:
                presenter.showGoal();
                return true;

            case R.id.menu_goal_progress_delete:
                presenter.replaceGoal();
                return true;

            case R.id.menu_goal_progress_share:
                presenter.editGoal();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void showGoalWithProgress(Goal goal, GoalProgress progress) {
        // Skips the update once the fragment is detached or its activity is closing, because
        // getString and the views below need a live host.
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }

        // A missing goal or progress closes the host activity instead of drawing anything.
        if (goal == null || progress == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                return;
            }
        }

        arcViewHolder.updateProgress(progress);

        // set percentage and total distance
        String progressText =
                getString(R.string.set_a_goal_percent_of_distance,
                        String.valueOf(((int) (100.0f * progress.achievedPercent))) + getString(R.string.percent),
                        WorkoutUiHelper.formatDistanceWithDecimals(goal.value, 0, getContext()));
        // achievedPercent is a fraction: 0.734 becomes (int) 73.4 = 73, shown with the percent
        // string next to the goal value formatted with no decimals.
        percentOfDistance.setText(progressText);

        // Past the goal, for example value 500 against 520 achieved, the difference is -20 and is
        // shown as 0 with one decimal.
        float distanceLeft = goal.value - progress.achievedValue;
        TextView distanceLeftView = (TextView) view.findViewById(R.id.fragment_goal_progress_distance_left);
        distanceLeftView.setText(getString(R.string.set_a_goal_distance_left,
                WorkoutUiHelper.formatDistanceWithDecimals(distanceLeft > 0f ? distanceLeft : 0f, 1, getContext())));

        //goal not achieved
        if (progress.remainingValue > 0f) {
            // A remainingValue above 0 means the goal is not yet reached, so the status line is
            // shown.
            goalStatusContainer.setVisibility(View.VISIBLE);
            // Exactly zero progress gets its own message and a tinted generic icon.
            if (progress.achievedPercent == 0.0f) {
                description.setText(R.string.set_a_goal_no_progress);
                statusIcon.setImageResource(R.drawable.sporttype1);
                statusIcon.setColorFilter(getResources().getColor(R.color.primary_light), PorterDuff.Mode.SRC_ATOP);
            } else {
                // Clears any tint left by an earlier call, since the same ImageView is reused
                // across updates; only the orange and red branches below set a new tint.
                statusIcon.setColorFilter(null);
                // The weekly target is formatted once and inserted into whichever status message
                // applies.
                String formattedDistance = WorkoutUiHelper.formatDistanceWithDecimals(progress.targetValueWeekly, 1, getContext());
                Spanned spanned;
                // progressRatio picks the band: 1.0 or more is on track; 0.9 falls in the 0.8 band
                // (positive icon tinted orange); 0.6 falls in the 0.5 band (negative icon,
                // untinted); 0.3 is below 0.5 (negative icon tinted red).
                if (progress.progressRatio >= 1.0f) {
                    // The messages are parsed as HTML, so any markup in the string resources is
                    // rendered.
                    spanned = Html.fromHtml(getString(R.string.set_a_goal_on_track, formattedDistance));
                    statusIcon.setImageResource(R.drawable.ic_progress_positive);
                } else if (progress.progressRatio >= 0.8f) {
                    spanned = Html.fromHtml(getString(R.string.set_a_goal_falling_behind, formattedDistance));
                    statusIcon.setImageResource(R.drawable.ic_progress_positive);
                    statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_ATOP);
                } else if (progress.progressRatio >= 0.5f) {
                    spanned = Html.fromHtml(getString(R.string.set_a_goal_falling_well_behind, formattedDistance));
                    statusIcon.setImageResource(R.drawable.ic_progress_negative);
                } else {
                    spanned = Html.fromHtml(getString(R.string.set_a_goal_falling_far_behind, formattedDistance));
                    statusIcon.setImageResource(R.drawable.ic_progress_negative);
                    statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.red), PorterDuff.Mode.SRC_ATOP);
                }
                description.setText(spanned);
            }

            //goal achieved
        } else {
            // Once remainingValue is 0 or less the goal counts as achieved and the status line is
            // hidden.
            goalStatusContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGoal(Goal goal) {
        // Only a host implementing GoalEditView receives the goal; with any other host this does
        // nothing.
        if (getActivity() instanceof GoalEditView) {
            ((GoalEditView) getActivity()).onGoalSaved(goal);
        }
    }

    @Override
    public void showGoalDeleted(Goal goal) {
        // Passes the goal to GoalUtil.shareGoalReached with the share flag set to false.
        boolean shareAllowed = false;
        GoalUtil.shareGoalReached(getActivity(), goal, shareAllowed);
    }

    @Override
    public void showGoals(List<Goal> goals) {
        // Ignores results that arrive after the activity is gone or closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        historyTitle.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.VISIBLE);

        // Each call sets a fresh adapter and layout manager rather than updating the previous
        // adapter.
        historyAdapter = new HistoricGoalAdapter(getActivity(), goals);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void clear() {
        // Hides the history section and detaches the adapter, so the list no longer references the
        // old goals.
        historyTitle.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        historyList.setAdapter(null);
        historyAdapter = null;
    }
}
