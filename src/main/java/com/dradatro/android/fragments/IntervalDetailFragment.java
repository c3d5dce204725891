/*
 * Shows and edits one interval workout. The workout comes from saved state, from
 * TrainingPlanManager by id, or is built as a four-interval default. A ViewPager shows only the
 * middle intervals, while warm-up and cool-down are edited through their own containers and
 * dialogs. The pager and the IntervalGraphView stay in step through the shared selectedInterval
 * field. Edit mode fades the add buttons in or out, resizes the pager and refreshes every page.
 * Leaving edit mode, confirming the save dialog or starting the workout writes the workout back
 * through TrainingPlanManager, and starting also marks it active in CurrentSessionModel.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.util.AnalyticsHelper;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.layout.IntervalGraphView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutStats;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class IntervalDetailFragment extends BaseFragment implements IntervalSlidePageFragment.IntervalChangeListener, MessageDialogFragment.MessageDialogListener {

    /**
     * Value given to new distance-based intervals (base 1). It is static but recomputed in every
     * onCreate, so a change of unit system takes effect the next time the screen is created.
     */
    private static int distanceStep = 1000;
    private static Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Created when the fragment is constructed; the duration dialogs' ResultReceivers deliver
     * their results through it.
     */
    private final Handler handler = new Handler();
    @Bind(R.id.fragment_interval_count_fast)
    protected TextView fastCount;
    @Bind(R.id.fragment_interval_cooldown_container)
    protected LinearLayout coolDownButton;
    @Bind(R.id.fragment_interval_scroll)
    protected ScrollView scrollView;
    @Bind(R.id.fragment_interval_pager_button_left)
    ImageView leftButton;
    @Bind(R.id.fragment_interval_graph)
    protected IntervalGraphView intervalGraph;
    @Bind(R.id.fragment_interval_pager_button_right)
    protected ImageView rightButton;
    @Bind(R.id.fragment_interval_use_workout)
    protected Button useWorkout;
    @Bind(R.id.fragment_interval_count_slow)
    protected TextView slowCount;
    @Bind(R.id.fragment_interval_name)
    protected EditText title;
    @Bind(R.id.fragment_interval_count_steady)
    protected TextView steadyCount;
    @Bind(R.id.fragment_interval_warmup_value)
    protected TextView warmupValue;
    @Bind(R.id.fragment_interval_cooldown_value)
    protected TextView cooldownValue;
    @Bind(R.id.fragment_interval_warmup_container)
    protected LinearLayout warmUpButton;
    @Bind(R.id.fragment_interval_total)
    protected TextView total;
    @Bind(R.id.fragment_interval_description)
    protected TextView description;
    @Bind(R.id.fragment_interval_description_container)
    protected LinearLayout descriptionContainer;
    /**
     * Fade animation of the add buttons from the last applyEditModeUi call, kept so a new call can
     * cancel it first.
     */
    private AnimatorSet animatorSet;
    private IntervalPagerAdapter pagerAdapter;
    private boolean inEditMode;
    /**
     * Pager width plus page margin, in pixels. It stays 0 until the post-layout runnable measures
     * the pager, and updateButtonPositions does nothing while it is 0.
     */
    private int pageStride;
    private int pagerWidth;
    private int leftButtonWidth;
    private FrameLayout.LayoutParams leftButtonParams;
    private FrameLayout.LayoutParams rightButtonParams;
    private ViewPager viewPager;
    private MenuItem editMenuItem;
    private MenuItem okMenuItem;
    private Workout workout;
    private WorkoutInterval selectedInterval;
    /**
     * Whether the user may enter edit mode at all; onCreate forces it true for new workouts.
     */
    private boolean editable;
    /**
     * Pager height from its first layout, used to restore the pager when leaving edit mode after
     * it was stretched to 260dp.
     */
    private int pagerHeight;
    private int pageMargin;
    private boolean isNewWorkout;
    private float density;

    /**
     * The workout id and the editable flag go into the arguments so they survive fragment
     * re-creation; onCreate reads both.
     */
    public static IntervalDetailFragment newInstance(int workoutId, boolean editable) {
        IntervalDetailFragment f = new IntervalDetailFragment();
        Bundle b = new Bundle();
        b.putInt("workoutId", workoutId);
        b.putBoolean("editable", editable);
        f.setArguments(b);
        return f;
    }

    /**
     * The order matters: saved state is restored first, and the manager is only asked for the
     * workout when nothing was restored, so unsaved edits survive rotation. A workout counts as
     * new when it is missing or has id 0; a missing one is replaced by the default workout and
     * opens straight into edit mode.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        distanceStep = 1000;
        if (!UserSettings2.getInstance().isMetricUnitSystem()) {
            // For imperial units the step becomes one mile in metres, truncated: 1000 * 1609.334 /
            // 1000 = 1609.334, stored as 1609.
            distanceStep = (int) (distanceStep * 1609.334f / 1000f);
        }

        density = getResources().getDisplayMetrics().density;

        editable = getArguments().getBoolean("editable");
        if (savedInstanceState != null) {
            // Read before restoreState so a rotated screen comes back in the same mode; the
            // post-layout runnable in onCreateView replays the edit-mode UI.
            inEditMode = savedInstanceState.getBoolean("isInEditMode", false);
            restoreState(savedInstanceState);
        }

        if (workout == null) {
            int workoutId = getArguments().getInt("workoutId");
            workout = TrainingPlanManager.getInstance(getActivity()).getWorkout(workoutId);
        }

        isNewWorkout = workout == null || workout.id == 0;
        if (isNewWorkout) {
            editable = true;
            if (workout == null) {
                createDefaultWorkout();
                // Only a freshly built default workout starts in edit mode; a restored new workout
                // keeps its saved mode.
                inEditMode = true;
            }
        }

        setHasOptionsMenu(true);
    }

    /**
     * Reports a different screen name for adding a workout than for viewing an existing one.
     */
    @Override public void onStart() {
        super.onStart();

        if (isNewWorkout) {
            AnalyticsHelper.getTrackingReporter2().reportScreenView(getActivity(), "interval_training_add");
        } else {
            AnalyticsHelper.getTrackingReporter2().reportScreenView(getActivity(), "interval_training_detail");
        }
    }

    /**
     * The edit and OK items are mutually exclusive and both stay hidden when the workout is not
     * editable; toggleEditMode later flips them directly.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_interval_view, menu);

        editMenuItem = menu.findItem(R.id.menu_interval_view_edit);
        editMenuItem.setVisible(editable && !inEditMode);

        okMenuItem = menu.findItem(R.id.menu_interval_view_ok);
        okMenuItem.setVisible(editable && inEditMode);
    }

    /**
     * Binds the views, sets up the pager and graph, and registers the listeners that keep them in
     * sync. It then defers all width-based button placement to a runnable posted after layout.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_interval_detail, container, false);
        ButterKnife.bind(this, fragmentView);

        //Hide swipe buttons for default workouts
        if(workout.isDefault){
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        }

        //Show description
        if (workout.description != null && !workout.description.equals("") && UserSettings2.getInstance().isMetricUnitSystem()) {
            // The description is only shown when the user uses metric units.
            description.setText(workout.description);
            descriptionContainer.setVisibility(View.VISIBLE);
        }

        // The warm-up and cool-down containers stay inert outside edit mode; the end listener of
        // the pager-height animation in toggleEditMode switches them on and off.
        warmUpButton.setClickable(false);
        coolDownButton.setClickable(false);

        // The same LayoutParams objects are reused and mutated on every scroll frame by
        // updateButtonPositions.
        leftButtonParams = (FrameLayout.LayoutParams) leftButton.getLayoutParams();
        rightButtonParams = (FrameLayout.LayoutParams) rightButton.getLayoutParams();


        // Pages are child fragments of this fragment, which is why refreshPages later looks them
        // up through getChildFragmentManager.
        pagerAdapter = new IntervalPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) fragmentView.findViewById(R.id.fragment_interval_pager);
        viewPager.setAdapter(pagerAdapter);
        // The margin is 6dp converted to pixels, for example 12px at density 2. It also feeds
        // pageStride and the button offset maths.
        viewPager.setPageMargin((int) (6.0f * density));

        viewPager.setCurrentItem(workout.intervals.indexOf(selectedInterval) - (workout.hasWarmUp() ? 1 : 0));
        intervalGraph.setSelectedInterval(selectedInterval);

        // Keeps up to three pages on each side alive, so edit-mode refreshes reach more than just
        // the visible pages.
        viewPager.setOffscreenPageLimit(3);

        // One-shot listener: it removes itself so that later layouts during the edit-mode height
        // animation cannot overwrite the natural height it records.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                pagerHeight = viewPager.getHeight();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // i is the left page's position and offset its scroll in pixels; the add buttons are
            // moved to follow the page edges on every frame.
            @Override public void onPageScrolled(int i, float positionOffset, int offset) {
                updateButtonPositions(offset, i);
            }

            // Page positions skip the warm-up, so one is added when a warm-up exists. For example,
            // with [warm-up, A, B] page 0 maps to list index 1, interval A.
            @Override public void onPageSelected(int position) {

                if (workout.hasWarmUp()) {
                    position++;
                }

                selectedInterval = workout.intervals.get(position);
                intervalGraph.setSelectedInterval(selectedInterval);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // Only new workouts start with an editable name; applyEditModeUi enables or disables it
        // afterwards.
        title.setEnabled(isNewWorkout);
        title.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The name follows every keystroke, but saveWorkout replaces it with the trimmed
            // title, or with an intensity summary when the title is blank.
            @Override public void afterTextChanged(Editable s) {
                if(workout != null)
                    workout.name = s.toString();
            }
        });

        // The graph reports an index into the full interval list; selectInterval converts it to a
        // page position.
        intervalGraph.setIntervalSelectionListener(new IntervalGraphView.IntervalSelectionListener() {
            @Override public void onIntervalSelected(int selectedIndex) {
                if (viewPager != null) {
                    selectInterval(workout.intervals.get(selectedIndex));
                }
            }
        });

        updateSummary();
        updateTitle();
        warmupValue.setText(formatSeconds(workout.hasWarmUp(), workout.getWarmUpSeconds()));
        cooldownValue.setText(formatSeconds(workout.hasCoolDown(), workout.getCoolDownSeconds()));

        // Posted so it runs after the first layout, when the pager and button widths are known. It
        // bails out if the activity is already going away.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                pagerWidth = viewPager.getWidth();
                pageStride = pagerWidth + viewPager.getPageMargin();
                pageMargin = viewPager.getPageMargin();
                leftButtonWidth = leftButton.getWidth();

                updateButtonPositions(0, 0);

                // toggleEditMode negates the flag, so it is pre-negated here. The net state stays
                // true, but the enter-edit UI, menu and page refresh still run, and nothing is
                // saved because the method does not end in view mode.
                if(inEditMode) {
                    inEditMode = !inEditMode;
                    toggleEditMode();
                }
            }
        });

        return fragmentView;
    }

    @Override public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Returns true when the caller should not leave yet because the save-or-discard dialog has
     * been shown instead.
     */
    public boolean confirmExitIfEditing() {
        if (inEditMode) {
            showSaveChangesDialog();
        }
        return inEditMode;
    }

    /**
     * The whole workout is serialized, unsaved edits included, and the selection is stored as its
     * list index; restoreState reverses this.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("workout", workout);
        outState.putInt("workoutIndex", workout.intervals.indexOf(selectedInterval));
        outState.putBoolean("isInEditMode", inEditMode);
    }

    /**
     * Inserts a new interval next to the selected one and selects it. The pager may hold at most
     * 30 pages, a count that excludes warm-up and cool-down.
     */
    private void addInterval(boolean rightButton) {

        if (pagerAdapter.getCount() >= 30) {
            Toast.makeText(getActivity(), getString(R.string.maximum_reached), Toast.LENGTH_SHORT).show();
            return;
        }

        WorkoutInterval interval = new WorkoutInterval();

        // The new interval copies the kind of the list's last element: a distance step if it is
        // distance-based (base 1), otherwise one minute in milliseconds (base 2). A trailing
        // cool-down is time-based, so that case always gives a minute.
        if (workout.intervals.size() > 0 && workout.intervals.get(workout.intervals.size() - 1).base == 1) {
            interval.base = 1;
            interval.value = distanceStep;
        } else {
            interval.base = 2;
            interval.value = 60 * 1000;
        }
        interval.intensity = 0;

        // The right button inserts after the selection and the left button before it. For example,
        // with [A, B, C] and B selected, right inserts at index 2 and left at index 1.
        int position = workout.intervals.indexOf(selectedInterval) + (rightButton ? 1 : 0);

        if (selectedInterval == null || position == -1) {
            workout.intervals.add(interval);
        } else {
            workout.intervals.add(position, interval);
        }

        // The adapter must learn the new count before selectInterval moves the pager to the new
        // page.
        pagerAdapter.notifyDataSetChanged();
        selectInterval(interval);

        updateSummary();
    }

    @OnClick(R.id.fragment_interval_pager_button_left)
    protected void addIntervalLeft() {
        addInterval(false);
    }

    @OnClick(R.id.fragment_interval_pager_button_right)
    protected void addIntervalRight() {
        addInterval(true);
    }

    @OnClick(R.id.fragment_interval_use_workout)
    protected void onClickUseWorkout(){
        startWorkout();
    }

    /**
     * Left add button margin, which follows the left edge of the next page and stops at a fixed
     * rest position. Java's % keeps the sign, so negative results near the left edge are wrapped
     * by one stride. Example with button 40, margin 12, stride 412: scroll 0 gives -6, scroll 100
     * wraps -106 to 306 and returns 286, and scroll 400 returns -6 again.
     */
    private int leftButtonOffset(int scrollOffset) {
        int pageOffset = leftButtonWidth - leftButtonWidth / 2;
        int pageOverflow = 0 - scrollOffset - (leftButtonWidth + pageMargin) / 2 + pageOffset;
        int offset = pageOverflow % pageStride;
        if (offset < -leftButtonWidth) {
            offset += pageStride;
        }

        if (offset > pageOffset - (leftButtonWidth + pageMargin) / 2) {
            return Math.max(pageOffset - (leftButtonWidth + pageMargin) / 2, offset - pageOffset);
        }

        return offset;
    }

    /**
     * Right add button margin, which follows the current page's right edge out and the next one's
     * in, clamped at a rest position. With button 40, margin 12, stride 412, pageOffset is 346:
     * scroll 0 clamps to 366, scroll 100 gives 286, and scroll 300 wraps 20 to 432, beyond a 400px
     * pager.
     */
    private int rightButtonOffset(int scrollOffset) {
        int pageOffset = pageStride - leftButtonWidth - (leftButtonWidth + pageMargin) / 2;
        int pageOverflow = 0 - scrollOffset - (leftButtonWidth + pageMargin) / 2 + pageOffset;
        int offset = pageOverflow % pageStride;
        if (offset < leftButtonWidth) {
            offset += pageStride;
        }

        if (offset < pageOffset + leftButtonWidth / 2) {
            return Math.min(offset + (leftButtonWidth + pageMargin) / 2 + leftButtonWidth, pageOffset + leftButtonWidth / 2);
        }

        return offset;
    }

    /**
     * Relies on the restored workout having at least one interval, because an out-of-range index
     * falls back to index 0.
     */
    private void restoreState(Bundle savedInstanceState) {
        workout = (Workout) savedInstanceState.getSerializable("workout");

        int workoutIndex = savedInstanceState.getInt("workoutIndex");
        if (workoutIndex >= 0 && workoutIndex < workout.intervals.size()) {
            selectedInterval = workout.intervals.get(workoutIndex);
        } else {
            // Select first interval.
            selectedInterval = workout.intervals.get(0);
        }
    }

    /**
     * Builds four one-minute time intervals with intensities 0, 1, 2 and 0, and no warm-up or
     * cool-down. The workout keeps no id, so later saves treat it as new.
     */
    private void createDefaultWorkout() {
        workout = new Workout();

        WorkoutInterval interval = new WorkoutInterval();
        interval.base = 2;
        interval.value = 60 * 1000;
        interval.intensity = 0;

        WorkoutInterval interval2 = new WorkoutInterval();
        interval2.base = 2;
        interval2.value = 60 * 1000;
        interval2.intensity = 1;

        WorkoutInterval interval3 = new WorkoutInterval();
        interval3.base = 2;
        interval3.value = 60 * 1000;
        interval3.intensity = 2;

        WorkoutInterval interval4 = new WorkoutInterval();
        interval4.base = 2;
        interval4.value = 60 * 1000;
        interval4.intensity = 0;

        workout.intervals.add(interval);
        workout.intervals.add(interval2);
        workout.intervals.add(interval3);
        workout.intervals.add(interval4);

        selectedInterval = interval;
    }

    /**
     * Builds a name such as "2x slow - 1x steady - 1x fast" from the intensities [0, 1, 2, 0].
     * Zero counts are left out, warm-up (3) and cool-down (4) are never counted, and it returns an
     * empty string when nothing matches.
     */
    private String buildIntensitySummary(Workout workout) {
        int slowCount = 0;
        int steadyCount = 0;
        int fastCount = 0;

        for (WorkoutInterval i : this.workout.intervals) {
            switch (i.intensity) {
                case 0:
                    slowCount++;
                    break;
                case 1:
                    steadyCount++;
                    break;
                case 2:
                    fastCount++;
                    break;
            }
        }

        StringBuilder summary = new StringBuilder();

        if (slowCount > 0) {
            summary.append(slowCount + "x " + getString(R.string.intensity_slow));
        }

        if (steadyCount > 0) {
            if (summary.length() > 0) {
                summary.append(" - ");
            }
            summary.append(steadyCount + "x " + getString(R.string.intensity_steady));
        }

        if (fastCount > 0) {
            if (summary.length() > 0) {
                summary.append(" - ");
            }
            summary.append(fastCount + "x " + getString(R.string.intensity_fast));
        }

        return summary.toString();
    }

    /**
     * Converts whole seconds to milliseconds for the formatter, or shows "-" when the workout
     * lacks that part.
     */
    private String formatSeconds(boolean hasValue, int seconds) {
        return hasValue ? WorkoutUiHelper.formatDuration(1000L * seconds, true) : "-";
    }

    /**
     * Home closes the screen without the save prompt; the edit and OK items share one handler
     * because each just flips the mode.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().finish();
        } else if (itemId == R.id.menu_interval_view_edit || itemId == R.id.menu_interval_view_ok) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                toggleEditMode();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Save persists and then finishes; discard finishes and drops every unsaved in-memory change.
     */
    private void showSaveChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveWorkout();
                getActivity().finish();
            }
        });

        builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        builder.setTitle(getString(R.string.save_changes_title));
        builder.setMessage(R.string.save_changes_text);
        builder.create().show();
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    /**
     * Confirms deletion. If this workout is the active session plan, the session is first reset to
     * a basic workout with subTypeData2 -1, so it no longer points at a deleted workout. The
     * requestCode is not checked.
     */
    @Override
    public void onPositiveButtonClick(int requestCode) {
        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
        Workout curWorkout = currentSessionModel.trainingPlanWorkout.get();
        if (curWorkout != null && curWorkout.id == workout.id) {
            currentSessionModel.trainingPlanWorkout.set(null);
            currentSessionModel.workoutType.set(WorkoutType.Type.BasicWorkout);
            currentSessionModel.subTypeData2.set(-1);
        }
        TrainingPlanManager.getInstance(getActivity()).deleteWorkout(workout);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }

    }

    /**
     * Flips the mode and drives every visible change, saving each time edit mode ends. The
     * use-workout button slides down by its own height and becomes unclickable while editing. Over
     * 350ms the pager grows to 260dp (520px at density 2) or shrinks back to the measured
     * pagerHeight.
     */
    private void toggleEditMode() {
        inEditMode = !inEditMode;

        if (editMenuItem != null && okMenuItem != null) {
            editMenuItem.setVisible(!inEditMode);
            okMenuItem.setVisible(inEditMode);
        }
        applyEditModeUi(inEditMode);

        if (!inEditMode) {
            saveWorkout();
        }

        getActivity().supportInvalidateOptionsMenu();

        AnimatorSet animatorSet = new AnimatorSet();
        useWorkout.setClickable(!inEditMode);
        animatorSet.play(ObjectAnimator.ofFloat(useWorkout, "translationY", inEditMode ? useWorkout.getHeight() : 0));
        animatorSet.start();

        ValueAnimator anim = ValueAnimator.ofInt(viewPager.getHeight(), (int) (inEditMode ? 260 * density : pagerHeight));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs only after the height animation, so the containers become clickable and the
                // bottom padding changes once the pager has settled. Outside edit mode the padding
                // equals the action bar height.
                coolDownButton.setClickable(inEditMode);
                warmUpButton.setClickable(inEditMode);
                scrollView.setPadding(
                        scrollView.getPaddingLeft(),
                        scrollView.getPaddingTop(),
                        scrollView.getPaddingRight(),
                        inEditMode ? 0 : getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height)
                );
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the pager's layout params and
                // reapplies them to force a relayout.
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = val;
                viewPager.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(350);
        anim.start();

    }

    /**
     * Only warm-up (intensity 3) and cool-down (intensity 4) have separate labels; the interval
     * value is in milliseconds, so it goes to the formatter directly.
     */
    @Override
    public void notifyIntervalChanged(WorkoutInterval interval) {
        if (interval.intensity == 3) {
            warmupValue.setText(WorkoutUiHelper.formatDuration((long) interval.value, true));
        }

        if (interval.intensity == 4) {
            cooldownValue.setText(WorkoutUiHelper.formatDuration((long) interval.value, true));
        }

        updateSummary();
    }

    /**
     * Removes the selected interval and selects a neighbour. At least two pager pages must remain.
     */
    @Override
    public void onRemoveInterval() {
        if (pagerAdapter.getCount() <= 2) {
            Toast.makeText(getActivity(), getString(R.string.minimum_reached), Toast.LENGTH_SHORT).show();
            return;
        }

        int index = workout.intervals.indexOf(selectedInterval);
        int offset;

        // The neighbour is chosen before removal, while indices are still valid. Without warm-up
        // or cool-down in [A, B, C, D], the threshold is 3: removing D selects C, and removing B
        // selects C.
        if (index >= workout.intervals.size() - 1
                - (workout.hasCoolDown() ? 1 : 0)
                - (workout.hasWarmUp() ? 1 : 0)) {
            offset = -1;
        } else {
            offset = +1;
        }

        WorkoutInterval toSelect = workout.intervals.get(index + offset);

        workout.intervals.remove(selectedInterval);
        pagerAdapter.notifyDataSetChanged();
        selectInterval(toSelect);

        updateSummary();
        updateTitle();
    }

    /**
     * Always stores the workout as type 6, named by the trimmed title or else by the intensity
     * summary. It returns workout.id as it stands after the manager's save, which startWorkout
     * uses to reload it.
     */
    private int saveWorkout() {
        workout.workoutType = 6;
        String userTitle = title.getText().toString().trim();
        if (userTitle.length() > 0) {
            workout.name = userTitle;
        } else {
            workout.name = buildIntensitySummary(workout);
        }

        TrainingPlanManager.getInstance(getActivity()).saveWorkout(workout);
        return workout.id;
    }

    /**
     * Converts a list index to a page position by subtracting the warm-up; it does nothing when
     * the interval is already selected, so the pager is not re-scrolled.
     */
    private void selectInterval(WorkoutInterval toSelect) {
        if (!toSelect.equals(selectedInterval)) {
            viewPager.setCurrentItem(workout.intervals.indexOf(toSelect) - (workout.hasWarmUp() ? 1 : 0), true);
            selectedInterval = toSelect;
        }
    }

    /**
     * Cancelling the previous set also fires its end listener, which may hide the buttons, so
     * visibility is set to VISIBLE only after the cancel. Entering edit mode swaps in the close
     * icon and fades both buttons in from 0. Leaving swaps in the back arrow and fades them out,
     * hiding them at the end.
     */
    private void applyEditModeUi(boolean enabled) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();

        title.setEnabled(enabled);
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        if (enabled) {
            activity.getToolbar().setNavigationIcon(R.drawable.ic_action_close);

            rightButton.setAlpha(0);

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(leftButton, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(rightButton, "alpha", rightButton.getAlpha(), 1)
            );
        } else {
            activity.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);

            leftButton.setAlpha(1);
            rightButton.setAlpha(1);

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(leftButton, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(rightButton, "alpha", rightButton.getAlpha(), 0)
            );

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    leftButton.setVisibility(View.INVISIBLE);
                    rightButton.setVisibility(View.INVISIBLE);

                }
            });
        }

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        animatorSet.setInterpolator(interpolator);
        animatorSet.setStartDelay(0);
        animatorSet.setDuration(600);
        animatorSet.start();

        getActivity().supportInvalidateOptionsMenu();
        // Every attached page learns the new mode; only the current page animates the change.
        pagerAdapter.refreshPages(enabled, true);

    }

    /**
     * Refreshes the totals, the intensity counts and the graph. An unset selection defaults to the
     * first pager interval, which is list index 1 when a warm-up exists, and the pager is moved
     * back to page 0.
     */
    private void updateSummary() {
        if (workout == null) {
            return;
        }

        if (workout.intervals == null) {
            workout.intervals = new ArrayList<WorkoutInterval>();
        }

        WorkoutStats details = SessionUtils.getWorkoutIntervalSummary(getActivity(), workout, 2);
        total.setText(details.getTotalText());
        slowCount.setText(String.valueOf(details.getSlowCount()));
        steadyCount.setText(String.valueOf(details.getSteadyCount()));
        fastCount.setText(String.valueOf(details.getFastCount()));

        intervalGraph.setIntervals(workout.intervals);

        if (selectedInterval == null) {
            selectedInterval = workout.intervals.get(workout.hasWarmUp() ? 1 : 0);
            viewPager.setCurrentItem(0);
        }

        intervalGraph.setSelectedInterval(selectedInterval);
    }

    private void updateTitle() {
        title.setText(workout.name);
    }

    /**
     * The pageStride check also guards the % pageStride in both offset methods, which would divide
     * by zero before measurement.
     */
    private void updateButtonPositions(int scrollOffset, int position) {
        if (pageStride == 0) {
            return;
        }

        int leftOffset = leftButtonOffset(scrollOffset);
        int rightOffset = rightButtonOffset(scrollOffset);

        leftButtonParams.setMargins(leftOffset, 0, 0, 0);
        rightButtonParams.setMargins(rightOffset, 0, 0, 0);
        leftButton.setLayoutParams(leftButtonParams);
        rightButton.setLayoutParams(rightButtonParams);
    }

    /**
     * Saves first so the session gets a stored workout with an id, then posts the event that opens
     * the session screen.
     */
    public void startWorkout() {
        int workoutId = saveWorkout();
        setActiveWorkout(workoutId);
        EventBus.getDefault().post(new OpenSessionScreenEvent(true, 4));
    }

    /**
     * Reloads the workout by id from the manager, so the session holds the stored version rather
     * than this fragment's in-memory object.
     */
    private void setActiveWorkout(int workoutId) {
        TrainingPlanManager standardEquipmentManager = TrainingPlanManager.getInstance(getActivity());
        Workout workout = standardEquipmentManager.getWorkout(workoutId);
        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
        currentSessionModel.trainingPlanWorkout.set(workout);
        currentSessionModel.workoutType.set(WorkoutType.Type.Interval);
        currentSessionModel.subTypeData2.set(Integer.valueOf(workoutId));
        currentSessionModel.workoutString.set(workout.name);
    }

    /**
     * The dialog opens on the current warm-up in whole minutes, so 90 seconds rounds to 2. The
     * result is minutes: 0 removes an existing warm-up at index 0, and a positive value updates it
     * or inserts a new intensity-3 interval at index 0.
     */
    @OnClick(R.id.fragment_interval_warmup_container)
    protected void warmupContainerClicked() {
        if (!editable) {
            return;
        }

        IntervalDurationDialogFragment f = IntervalDurationDialogFragment.newInstance(new ResultReceiver(handler) {
            @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultData != null && resultData.containsKey("duration")) {
                    int duration = resultData.getInt("duration");
                    boolean enabled = duration > 0;

                    if (workout.hasWarmUp()) {
                        if (enabled) {
                            workout.intervals.get(0).value = duration * 60 * 1000;
                        } else {
                            workout.intervals.remove(0);
                        }
                    } else {
                        if (enabled) {
                            WorkoutInterval warmUpInterval = new WorkoutInterval();
                            warmUpInterval.base = 2;
                            warmUpInterval.value = duration * 60 * 1000;
                            warmUpInterval.intensity = 3;
                            workout.intervals.add(0, warmUpInterval);
                        }
                    }


                    warmupValue.setText(formatSeconds(workout.hasWarmUp(), workout.getWarmUpSeconds()));
                    // The pager count and page mapping depend on whether a warm-up exists, so the
                    // adapter is notified after every change.
                    pagerAdapter.notifyDataSetChanged();
                    updateSummary();
                }
            }
        }, (int) Math.round((double) workout.getWarmUpSeconds() / 60.0));

        f.show(getActivity().getSupportFragmentManager(), "durationDialog");
    }

    /**
     * Mirrors the warm-up dialog but works on the last list element: it updates or removes an
     * existing cool-down, or appends a new intensity-4 interval.
     */
    @OnClick(R.id.fragment_interval_cooldown_container)
    protected void cooldownContainerClicked() {
        if (!editable) {
            return;
        }

        IntervalDurationDialogFragment f = IntervalDurationDialogFragment.newInstance(new ResultReceiver(handler) {
            @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultData != null && resultData.containsKey("duration")) {
                    int duration = resultData.getInt("duration");
                    boolean enabled = duration > 0;

                    if (workout.hasCoolDown()) {
                        if (enabled) {
                            workout.intervals.get(workout.intervals.size() - 1).value = duration * 60 * 1000;
                        } else {
                            workout.intervals.remove(workout.intervals.size() - 1);
                        }
                    } else {
                        if (enabled) {
                            WorkoutInterval warmUpInterval = new WorkoutInterval();
                            warmUpInterval.base = 2;
                            warmUpInterval.value = duration * 60 * 1000;
                            warmUpInterval.intensity = 4;

                            workout.intervals.add(warmUpInterval);
                        }
                    }


                    cooldownValue.setText(formatSeconds(workout.hasCoolDown(), workout.getCoolDownSeconds()));
                    pagerAdapter.notifyDataSetChanged();
                    updateSummary();
                }
            }
        }, (int) Math.round((double) workout.getCoolDownSeconds() / 60.0));

        f.show(getActivity().getSupportFragmentManager(), "durationDialog");
    }

    /**
     * Sets the action bar title each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.interval_training);
    }

    /**
     * Supplies one page per middle interval. Item ids are random per position and are cleared on
     * every data change, and getItemPosition always answers POSITION_NONE. Together these make
     * each change rebuild the pages rather than reuse fragments now bound to different intervals.
     */
    public class IntervalPagerAdapter extends FragmentPagerAdapter {

        private final Random random = new Random();
        private final HashMap<Integer, Long> itemIds = new HashMap<>();

        public IntervalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return createPage(i);
        }

        /**
         * Example: [warm-up, A, B, cool-down] gives 2 pages.
         */
        @Override
        public int getCount() {
            return workout.intervals.size() - (workout.hasCoolDown() ? 1 : 0) - (workout.hasWarmUp() ? 1 : 0);
        }

        /**
         * Each page is built with the current mode and the default flag; later mode changes reach
         * it through refreshPages.
         */
        public IntervalSlidePageFragment createPage(int idx) {
            return IntervalSlidePageFragment.newInstance(workout.intervals.get(idx + (workout.hasWarmUp() ? 1 : 0)), inEditMode, workout.isDefault);
        }

        /**
         * Ids are cached so one position keeps a stable id until the next notifyDataSetChanged.
         */
        @Override public long getItemId(int position) {
            if (itemIds.containsKey(position)) {
                return itemIds.get(position);
            }

            long newId = random.nextLong();
            itemIds.put(position, newId);
            return newId;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override public void notifyDataSetChanged() {
            itemIds.clear();
            super.notifyDataSetChanged();
        }

        /**
         * Finds each attached page by the tag FragmentPagerAdapter gives it and updates its mode;
         * pages not currently attached are skipped.
         */
        public void refreshPages(boolean isInEditMode, boolean runAnimation) {
            int current = viewPager.getCurrentItem();
            FragmentManager fm = getChildFragmentManager();
            for (int i = 0; i < getCount(); i++) {
                String tag = getSwitcherTag(viewPager.getId(), i);
                Fragment f = fm.findFragmentByTag(tag);
                if (f instanceof IntervalSlidePageFragment) {
                    ((IntervalSlidePageFragment) f).updateEditMode(isInEditMode, i == current && runAnimation);
                }
            }
        }

        /**
         * Builds the same "android:switcher:" tag that FragmentPagerAdapter uses, from the pager's
         * view id and the page's current item id.
         */
        public String getSwitcherTag(int uid, int index) {
            return "android:switcher:" + uid + ":" + this.getItemId(index);
        }
    }

}
