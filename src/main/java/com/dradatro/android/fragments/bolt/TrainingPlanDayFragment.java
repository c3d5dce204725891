/*
 * Shows one workout of a training plan and lets the user start it. onCreate reads the workout id
 * that newInstance put into the arguments. onCreateView inflates and binds the views, then starts
 * an AsyncTask that loads the workout, its training day and its plan into fields. After loading,
 * displayDay fills the views on the main thread. When the workout has more than one interval,
 * initializeDetails builds one row per interval, grouped by groupNumber. Pressing the start button
 * calls selectDay, which hands the three loaded objects to the host through Callbacks no more than
 * once per instance.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingDay;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutIntervalConstraint;
import com.dradatro.android.layout.IntervalGraphView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutIntervalUtils;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

public class TrainingPlanDayFragment extends BaseFragment<TrainingPlanDayFragment.Callbacks> {

    /**
     * The same key is written in newInstance and read in onCreate.
     */
    public static final String EXTRA_DAY_REFERENCE_ID = "activityReferenceId";
    private static final String TAG = "TrainingPlanDayFragment";
    @Bind(R.id.fragment_training_plan_active_day_description)
    protected TextView description;
    @Bind(R.id.fragment_training_plan_active_day_duration)
    protected TextView duration;
    @Bind(R.id.fragment_training_plan_active_day_title)
    protected TextView title;
    @Bind(R.id.fragment_training_plan_active_day_icon)
    protected ImageView icon;
    @Bind(R.id.fragment_training_plan_active_day_training_details_header)
    protected TextView detailsHeader;
    @Bind(R.id.fragment_training_plan_active_day_training_details_container)
    protected LinearLayout detailsContainer;
    @Bind(R.id.fragment_training_plan_active_day_training_details_container_container)
    protected LinearLayout detailsContainerContainer;
    @Bind(R.id.fragment_training_plan_active_day_intervalGraph)
    protected IntervalGraphView intervalGraph;
    /**
     * Workout id from the arguments, passed to the loading task as params[0].
     */
    private int activityId;
    /**
     * Lives on the fragment instance, not the view, so a recreated view that runs displayDay again
     * does not send a second tracking event.
     */
    private boolean wasReported;
    /**
     * Set on the first successful selectDay, and never cleared afterwards.
     */
    private boolean daySelected = false;
    private Workout workout;
    private TrainingDay trainingDay;
    private TrainingPlan trainingPlan;

    public static TrainingPlanDayFragment newInstance(int activityReferenceId) {
        TrainingPlanDayFragment f = new TrainingPlanDayFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_DAY_REFERENCE_ID, activityReferenceId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments from newInstance, and a missing key would read as 0.
        activityId = getArguments().getInt(EXTRA_DAY_REFERENCE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_training_plan_day, container, false);
        ButterKnife.bind(this, v);

        // The task keeps the application context, which stays valid even if the activity goes away
        // while loading.
        final Context context = getActivity().getApplicationContext();

        AsyncTask<Integer, Boolean, Workout> task = new AsyncTask<Integer, Boolean, Workout>() {

            @Override
            protected Workout doInBackground(Integer... params) {
                // The three lookups are chained: the day is found from the loaded workout, and the
                // plan from the day's plan id. Results go into fields instead of the return value,
                // so onPostExecute ignores its null argument and reads the fields.
                TrainingPlanDayFragment.this.workout = TrainingPlanManager.getInstance(context).getWorkoutById(params[0]);
                TrainingPlanDayFragment.this.trainingDay = TrainingPlanManager.getInstance(context).getDayForWorkout(TrainingPlanDayFragment.this.workout);
                TrainingPlanDayFragment.this.trainingPlan = TrainingPlanManager.getInstance(context).getPlan(trainingDay.getTrainingplanId());
                return null;
            }

            @Override
            protected void onPostExecute(Workout WorkoutDay) {
                // Loading can finish after the fragment is detached or its view destroyed, which
                // leaves the view fields null. Returning here keeps displayDay from touching them.
                if (!isAdded() || getActivity() == null || getView() == null) {
                    return;
                }
                displayDay();
            }
        };
        task.execute(activityId);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class tears down the view.
        ButterKnife.unbind(this);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableElevation();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    /**
     * Runs only after loading, so workout and trainingPlan are set. It fills the header texts,
     * loads the plan image, and chooses between the detail list and no details by the number of
     * intervals.
     */
    private void displayDay() {
        title.setText(workout.name);
        duration.setText(getString(R.string.overall_duration) + ": " + WorkoutUiHelper.formatDuration(workout.overallDurationInSeconds));
        description.setText(workout.description);

        Glide.with(this).load(trainingPlan.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX)).into(icon);
        intervalGraph.setIntervals(WorkoutIntervalUtils.expandIntervals(workout.intervals));

        // The details header and outer container are made visible only in this branch. With one
        // interval they keep the layout's default state.
        if (workout.intervals.size() > 1) {
            if (!wasReported) {
                wasReported = true;
                TrackingReporterProvider.getTrackingReporter2().report(getActivity(), "trainingplan_user_workout_simple");
            }
            detailsContainerContainer.setVisibility(View.VISIBLE);
            detailsHeader.setVisibility(View.VISIBLE);
            initializeDetails();
        } else {
            if (!wasReported) {
                wasReported = true;
                TrackingReporterProvider.getTrackingReporter2().report(getActivity(), "trainingplan_user_workout_interval");
            }
            //do not show details at all if there is only "one" goal
        }

    }

    /**
     * Rebuilds the detail rows. The outer for loop and the inner do-while share i, and
     * lastIntervalInGroup holds the first interval of the current group. The while condition
     * advances i only while the next interval has the same groupNumber, so the loop exits with i
     * on the group's last interval, and the for loop's i++ then moves to the next group. For
     * example, groupNumbers 1,1,2 give rows 0 and 1 for the first group, which ends at i=1 with a
     * divider. Then i=2 gives one row with no divider.
     */
    private void initializeDetails() {
        // Clearing first keeps a second call from duplicating rows.
        detailsContainer.removeAllViews();
        // add all intervals to the steps container
        final List<WorkoutInterval> intervals = workout.intervals;
        final LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < intervals.size(); i++) {
            // for each group of intervals
            WorkoutInterval lastIntervalInGroup = intervals.get(i);

            // create one view per interval of this group
            IntervalDetailViewHolder holder;
            do {
                WorkoutInterval interval = intervals.get(i);
                final View v = li.inflate(R.layout.view_trainingplan_interval_detail, detailsContainer, false);
                holder = new IntervalDetailViewHolder(v);

                // The reference comparison matches only the group's first row, which shows the
                // group's repeat count such as "3x". Later rows use INVISIBLE, which keeps the
                // column's space so the rows stay aligned.
                if (interval == lastIntervalInGroup) {
                    // if it's the first interval in group display the repeat count
                    holder.repeatCount.setText(String.valueOf(interval.groupRepeatCount) + "x");
                } else {
                    holder.repeatCount.setVisibility(View.INVISIBLE);
                }

                // A base of 2 formats value as a duration, and any other base formats it as a
                // distance.
                if (interval.base == 2) {
                    holder.duration.setText(WorkoutUiHelper.formatDuration(interval.value));
                } else {
                    holder.duration.setText(WorkoutUiHelper.formatDistance(interval.value));
                }
                holder.type.setText(getString(WorkoutUiHelper.getIntensityNameResId(interval.intensity)));


                // Only the first constraint is used. Type -1 gives fixed text for intensities 5
                // and 9, type 0 shows the min-max range, and any other type leaves the description
                // empty.
                if (interval.workoutIntervalConstraints != null && interval.workoutIntervalConstraints.size() > 0) {
                    WorkoutIntervalConstraint constraint = interval.workoutIntervalConstraints.get(0);
                    switch (constraint.type) {
                        case -1:
                            if (interval.intensity == 5) {
                                holder.description.setText(getString(R.string.active_break_desc));
                                break;
                            }
                            if (interval.intensity == 9) {
                                holder.description.setText(getString(R.string.comfortable_pace_desc));
                                break;
                            }
                            break;
                        case 0:
                            holder.description.setText(WorkoutUiHelper.formatConstraintRange(getActivity(), constraint.min, constraint.max));
                            break;
                        default:
                            break;
                    }
                }

                // The description becomes visible only if a branch above set text, and otherwise
                // it keeps the row layout's own visibility.
                if (!CommonUtils2.isNullOrEmpty(holder.description.getText().toString())) {
                    holder.description.setVisibility(View.VISIBLE);
                }

                detailsContainer.addView(v);

            } while ((i + 1 < intervals.size() && intervals.get(i + 1).groupNumber == lastIntervalInGroup.groupNumber) && i++ < intervals.size());

            // At this point i is the last index of the group just built. Every group except the
            // final one gets a divider under its last row.
            if (i + 1 < intervals.size()) {
                // if it's not the last group add another divider
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.fragment_training_plan_start_workout)
    protected void selectDay() {
        // Ignores taps after a selection. daySelected is set before the callbacks check, so a
        // missing host still uses up the one selection.
        if (daySelected) {
            return;
        }

        // Taps before loading completes do nothing and leave daySelected false, so a later tap can
        // still succeed.
        if (workout != null && trainingDay != null && trainingPlan != null) {
            daySelected = true;

            int workoutId = workout.id;
            Integer trainingDayId = trainingDay.getReferenceId();
            int trainingplanId = trainingPlan.referenceId;

            Callbacks callbacks = getCallbacks();
            if (callbacks == null) {
                return;
            }

            // workoutId is widened to the double parameter, and trainingDayId is unboxed into the
            // int parameter.
            callbacks.onSelectTrainingplanClicked(workout, workoutId, trainingDayId, trainingplanId);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.training_plan_day_fragment;
    }

    /**
     * Implemented by the host. It receives the loaded workout and its ids when the user starts the
     * day.
     */
    public interface Callbacks extends TitleListener {

        public void onSelectTrainingplanClicked(Workout workout, double workoutId, int referenceId, int planReferenceId);
    }

    /**
     * Holds the views of one interval row. The constructor binds them through the row's view
     * binder.
     */
    protected static class IntervalDetailViewHolder {

        @Bind(R.id.view_trainingplan_interval_detail_divider)
        protected View divider;
        @Bind(R.id.view_trainingplan_interval_detail_duration)
        protected TextView duration;
        @Bind(R.id.view_trainingplan_interval_detail_type)
        protected TextView type;
        @Bind(R.id.view_trainingplan_interval_detail_description)
        protected TextView description;
        @Bind(R.id.view_trainingplan_interval_detail_repeat_count)
        protected TextView repeatCount;

        public IntervalDetailViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
