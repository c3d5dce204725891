/*
 * Lets the user pick a goal distance on a seek bar. It shows where the distance already covered
 * and the previous period's total fall on that bar, and the weekly and monthly amounts the goal
 * implies. onViewCreated builds an EditGoalPresenter around the goal from the arguments and
 * registers the fragment as its GoalView. Data comes back through showGoal, showProgress and
 * showSeekBarValues. Seek bar moves are turned into distances, clamped and snapped to steps, then
 * passed on with setGoalValue, and the commit button calls restartGoal. showSeekBarValues reads
 * the goal stored by showGoal, so showGoal must run first.
 */
package com.dradatro.android.fragments.goal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;
import com.dradatro.android.modules.goal.presenter.EditGoalPresenter;
import com.dradatro.android.modules.goal.view.GoalEditView;
import com.dradatro.android.modules.goal.view.GoalView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.common.util.UnitFormatter;

/**
 * Acts as its own seek bar listener, so onProgressChanged sees every progress change, including
 * those caused by setSeekBarProgress.
 */
public class EditGoalFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, GoalView {

    private EditGoalPresenter presenter;
    /**
     * Null until the first showSeekBarValues call. onProgressChanged ignores input while it is
     * null, and snapToStep and setSeekBarProgress read it, so neither may run before then.
     */
    private GoalSeekBarValues seekBarValues;
    /**
     * Set by showGoal; its value picks the initial seek bar position.
     */
    private Goal goal;

    @Bind(R.id.fragment_edit_goal_toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.fragment_edit_goal_text_title)
    protected TextView title;

    @Bind(R.id.fragment_edit_goal_text_current_goal)
    protected TextView textCurrentGoal;

    @Bind(R.id.fragment_edit_goal_text_already_ran)
    protected TextView textAlreadyRan;

    @Bind(R.id.fragment_edit_goal_text_last_year)
    protected TextView textLastYear;

    @Bind(R.id.fragment_edit_goal_text_per_week_value)
    protected TextView perWeekValue;

    @Bind(R.id.fragment_edit_goal_text_per_week)
    protected TextView perWeek;

    @Bind(R.id.fragment_edit_goal_text_per_month_value)
    protected TextView perMonthValue;

    @Bind(R.id.fragment_edit_goal_text_per_month)
    protected TextView perMonth;

    @Bind(R.id.fragment_edit_goal_seekbar)
    protected SeekBar seekBar;

    @Bind(R.id.fragment_edit_goal_marker_already_ran)
    protected View markerAlreadyRan;

    @Bind(R.id.fragment_edit_goal_marker_last_year)
    protected View markerLastYear;

    @Bind(R.id.fragment_edit_goal_image)
    protected View image;

    @Bind(R.id.fragment_edit_goal_scrollview)
    protected View scrollView;

    @Bind(R.id.fragment_edit_goal_content_container)
    protected View contentContainer;

    /**
     * The goal travels in the arguments bundle under the key "goal", which onViewCreated reads
     * back. The framework keeps arguments when it recreates the fragment.
     */
    public static EditGoalFragment newInstance(Goal goal) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("goal", goal);

        EditGoalFragment fragment = new EditGoalFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View fragmentView = inflater.inflate(R.layout.fragment_edit_goal, container, false);

        // Fills every @Bind field from fragmentView; setupViews and the show methods depend on
        // this.
        ButterKnife.bind(this, fragmentView);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read from the arguments, not from the goal field, which stays null until showGoal runs.
        Goal goal = getArguments().getParcelable("goal");
        GoalInteractor interactor = GoalInteractorFactory.create(getActivity());
        presenter = new EditGoalPresenter(interactor, goal);
        presenter.setView(this);

        setupViews();
    }

    private void setupViews() {
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.setTitle(R.string.set_a_goal_title);

        seekBar.setOnSeekBarChangeListener(this);
        adjustImageHeight();
    }

    /**
     * Registers a layout listener that shrinks image by the amount the content overflows the
     * scroll view. The adjustment happens once.
     */
    private void adjustImageHeight() {

        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                FragmentActivity activity = getActivity();
                // Layout passes can still arrive after the activity is gone, and contentContainer
                // is nulled by the binder's unbind. Either case returns with the listener still
                // registered.
                if (activity == null || activity.isFinishing() || contentContainer == null) {
                    return;
                }

                int containerHeight = scrollView.getHeight();
                int contentHeight = contentContainer.getHeight();
                int croppedImageHeight = image.getHeight();
                // A zero height means that view is not measured yet. The listener stays registered
                // and retries on the next layout pass.
                if (containerHeight == 0 || contentHeight == 0 || croppedImageHeight == 0) {
                    return;
                }

                ViewTreeObserver observer = contentContainer.getViewTreeObserver();
                // Removed only once all three heights are known, so the resize runs a single time.
                // The observer is fetched again because a view's observer can be replaced after
                // registration.
                observer.removeOnGlobalLayoutListener(this);

                // A negative value means the content overflows the scroll view. The image is
                // shrunk by that amount: a 600 px container and 700 px content give -100, so a 300
                // px image becomes 200 px. The new height is written into the layout params and a
                // new layout is requested so it takes effect.
                int height = containerHeight - contentHeight;
                if (height < 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.height = croppedImageHeight + height;
                    image.requestLayout();
                }
            }
        });
    }

    @Override
    public void showGoal(Goal goal) {

        // Presenter callbacks may arrive after the fragment has left its activity. getString and
        // the views need it attached, so such calls are dropped.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        this.goal = goal;
        // The goal's year fills the title's placeholder; the current goal is formatted with zero
        // decimals.
        title.setText(getString(R.string.set_a_goal_edit_title, goal.year));
        textCurrentGoal.setText(UnitFormatter.formatDistanceWithUnit(goal.value, 0, getActivity()));
    }

    @Override
    public void showProgress(GoalProgress goalProgress) {

        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        String unit = UnitFormatter.distanceUnit(getActivity());
        // The unit labels read "<unit>/<week>, " and "<unit>/<month>". Each follows its value
        // label, which ends in a space.
        perWeek.setText(unit + "/" + getString(R.string.week) + ", ");
        perMonth.setText(unit + "/" + getString(R.string.month));
        perWeekValue.setText(UnitFormatter.formatDistance(goalProgress.targetValueWeekly, 0) + " ");
        perMonthValue.setText(UnitFormatter.formatDistance(goalProgress.targetValueMonthly, 0) + " ");
    }

    @Override
    public void showSeekBarValues(GoalSeekBarValues seekBarValues) {

        FragmentActivity activity = getActivity();
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        textAlreadyRan.setText(getString(R.string.set_a_goal_edit_already_run, UnitFormatter.formatDistanceWithUnit(seekBarValues.startValue, 0, activity)));
        textLastYear.setText(getString(R.string.set_a_goal_edit_last_year, UnitFormatter.formatDistanceWithUnit(seekBarValues.previousPeriodValue, 0, activity)));
        // The bar runs from 0 to maxValue minus minValue, so progress p means distance minValue +
        // p. The int cast drops fractions, e.g. 1000 to 3500.7 gives max 2500.
        seekBar.setMax((int) (seekBarValues.maxValue - seekBarValues.minValue));

        // Only the first call sets the initial thumb position. The field is assigned before
        // snapToStep because snapToStep reads its step size and bounds. Later calls just replace
        // the values and leave the thumb where it is.
        if (this.seekBarValues == null) {
            this.seekBarValues = seekBarValues;
            float defaultGoalValue;
            // A saved goal above zero wins; otherwise the suggested value is used. Both are
            // snapped so the start lies on a step.
            if (goal.value > 0) {
                defaultGoalValue = snapToStep(goal.value);
            } else {
                defaultGoalValue = snapToStep(seekBarValues.suggestedGoalValue);
            }
            setSeekBarProgress(defaultGoalValue);
            // setProgress notifies the listener only when the progress actually changes, so the
            // value is also passed to the presenter directly.
            presenter.setGoalValue(defaultGoalValue);
        } else {
            this.seekBarValues = seekBarValues;
        }

        // A marker is repositioned only when its value differs from the one last placed, or when
        // it is hidden. The -1 start value makes the first call place it unless the value is
        // exactly -1.
        if (seekBarValues.startValue != alreadyRanValue || markerAlreadyRan.getVisibility() == View.INVISIBLE) {
            alreadyRanValue = seekBarValues.startValue;
            float markerAlreadyRanPercent = toFraction(seekBarValues.startValue, seekBarValues.minValue, seekBarValues.maxValue);
            // A negative fraction means the distance lies below minValue, left of the bar, so the
            // marker and its label are hidden instead.
            if (markerAlreadyRanPercent >= 0) {
                positionMarker(markerAlreadyRan, markerAlreadyRanPercent, textAlreadyRan, true);
            } else {
                markerAlreadyRan.setVisibility(View.INVISIBLE);
                textAlreadyRan.setVisibility(View.INVISIBLE);
            }
        }

        // Same rule for the previous-period marker. Passing false makes its label prefer the right
        // side of the marker, while the already-ran label prefers the left.
        if (seekBarValues.previousPeriodValue != lastYearValue || markerLastYear.getVisibility() == View.INVISIBLE) {
            lastYearValue = seekBarValues.previousPeriodValue;
            float markerLastYearPercent = toFraction(seekBarValues.previousPeriodValue, seekBarValues.minValue, seekBarValues.maxValue);
            if (markerLastYearPercent >= 0) {
                positionMarker(markerLastYear, markerLastYearPercent, textLastYear, false);
            } else {
                markerLastYear.setVisibility(View.INVISIBLE);
                textLastYear.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps a distance to its place on the bar: min 1000, max 3000 and value 2000 give 0.5. Values
     * above max are capped at 1; values below min stay negative for the caller to test.
     */
    private float toFraction(float value, float min, float max) {
        return Math.min(1, (value - min) / (max - min));
    }

    private void positionMarker(final View marker, final float markerPercent, final TextView markerValue, final boolean leftIfEqual) {

        // Deferred with post, so the activity may be gone by the time this runs; hence the guard
        // below.
        marker.post(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null || getActivity().isFinishing() || marker == null || markerValue == null) {
                    return;
                }

                ViewGroup parent = (ViewGroup) marker.getParent();
                // The distance the marker's left edge can travel inside its parent. A 1000 px
                // parent and a 20 px marker give 980, and a fraction of 0.5 puts the marker at
                // 490.
                int markerWidth = parent.getWidth() - marker.getWidth();
                int markerLeft = (int) (markerWidth * markerPercent);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markerValue.getLayoutParams();
                int labelWidth = markerValue.getWidth();
                // With ALIGN_RIGHT the label ends at the marker's right edge and extends left,
                // which needs labelWidth to fit in markerLeft. If it doesn't fit there, or
                // leftIfEqual is false and it fits on the right, the label switches to ALIGN_LEFT
                // and extends right.
                if (layoutParams.getRules()[RelativeLayout.ALIGN_RIGHT] != 0) {
                    if (labelWidth > markerLeft || (!leftIfEqual && labelWidth <= markerWidth - markerLeft)) {
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, marker.getId());
                        markerValue.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    }
                } else if (layoutParams.getRules()[RelativeLayout.ALIGN_LEFT] != 0) {
                    // The mirror case: a left-aligned label moves to the marker's right edge when
                    // it would pass the right end, or when leftIfEqual is true and it fits on the
                    // left. At 490 of 980 a 200 px label fits both ways, so leftIfEqual decides.
                    // If neither rule is set, the alignment is left as the layout has it.
                    if (labelWidth > markerWidth - markerLeft || (leftIfEqual && labelWidth <= markerLeft)) {
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, marker.getId());
                        markerValue.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    }
                }

                marker.setVisibility(View.VISIBLE);
                markerValue.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) marker.getLayoutParams();
                // The marker is placed through its left margin in the RelativeLayout;
                // requestLayout applies the new margin.
                markerParams.leftMargin = markerLeft;
                marker.requestLayout();
            }
        });
    }

    @Override
    public void showGoalUpdated(Goal goal) {
        // Only an activity implementing GoalEditView is told, through its onGoalDeleted, with the
        // updated goal.
        if (getActivity() instanceof GoalEditView) {
            ((GoalEditView) getActivity()).onGoalDeleted(goal);
        }
    }

    private void setSeekBarProgress(float goalValue) {
        // Turns a distance into bar progress clamped to 0..max. Min 1000, max 2500 and goal 4000
        // give 3000, stored as 2500.
        seekBar.setProgress(Math.min(seekBar.getMax(), Math.max(0, (int) (goalValue - seekBarValues.minValue))));
    }

    /**
     * Rounds to the nearest multiple of stepSize, then steps up while below startValue and down
     * while above maxValue. Step 100 and goal 1549 give 15.99, truncated to 15, so 1500; with
     * startValue 1620 that becomes 1700. A step of zero or less skips rounding and only raises the
     * value to startValue.
     */
    private float snapToStep(float goalValue) {

        if (seekBarValues.stepSize > 0) {

            // snap to nearest step
            goalValue = ((int) (goalValue / seekBarValues.stepSize + 0.5f)) * seekBarValues.stepSize;

            // snap to min
            while (goalValue < seekBarValues.startValue) {
                goalValue += seekBarValues.stepSize;
            }

            // snap to max
            while (goalValue > seekBarValues.maxValue) {
                goalValue -= seekBarValues.stepSize;
            }
        } else if (goalValue < seekBarValues.startValue) {
            goalValue = seekBarValues.startValue;
        }
        return goalValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // ignore changes until the seek bar values are known
        if (seekBarValues == null) {
            return;
        }

        // Progress counts from minValue, so progress 500 with min 1000 means 1500.
        float goalValue = progress + this.seekBarValues.minValue;

        // goal value cannot be smaller than the distance already covered
        if (goalValue < seekBarValues.startValue) {
            goalValue = seekBarValues.startValue;
            // The thumb is pushed back too. That setProgress re-enters this method with the
            // corrected progress.
            setSeekBarProgress(seekBarValues.startValue);
        }

        // fromUser is not checked, so programmatic changes made through setSeekBarProgress also
        // reach the presenter.
        goalValue = snapToStep(goalValue);

        presenter.setGoalValue(goalValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing here
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @OnClick(R.id.fragment_edit_goal_button_commit)
    public void onCommitClicked() {
        // Reached through the binder's debounced listener on the commit button.
        presenter.restartGoal();
    }

    /**
     * The distances at which each marker was last placed, compared in showSeekBarValues.
     */
    private float alreadyRanValue = -1;
    private float lastYearValue = -1;
}
