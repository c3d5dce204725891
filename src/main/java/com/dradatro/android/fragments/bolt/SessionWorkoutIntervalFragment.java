/*
 * Shows the running interval of an interval workout: a graph of all intervals, the remaining
 * distance or time, and a description giving the intensity and an optional pace range, on a
 * background coloured by intensity. Data arrives only through sticky IntervalProgressChangedEvent
 * posts handled on the main thread. When an event reports the workout finished, the container
 * flips in two halves: it turns until it is edge-on, onAnimationEnd swaps in the finished texts
 * and background, and then it turns back. The isCompleted and animating flags coordinate this flip
 * with later events, and the latest interval data is kept in fields so that a recreated view can
 * redraw the graph.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.events.bolt.IntervalProgressChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.layout.IntervalGraphView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionWorkoutIntervalFragment extends Fragment implements Animator.AnimatorListener {

    @Bind(R.id.fragment_session_workout_interval_description)
    protected TextView descriptionText;
    @Bind(R.id.fragment_session_workout_interval_remaining)
    protected TextView remainingText;
    @Bind(R.id.fragment_session_workout_interval_graph)
    IntervalGraphView progressIndicatorView;
    @Bind(R.id.fragment_session_workout_interval_container)
    LinearLayout container;

    /**
     * Full flip length in milliseconds; each of the two rotation halves runs for half of it, 500
     * ms.
     */
    private static final int ANIMATION_DURATION = 1000;

    /**
     * Latest interval list, current index and progress, kept across view recreation so that
     * onCreateView can restore the graph before new events arrive.
     */
    private List<WorkoutInterval> intervals;
    /**
     * Set once the finished event is seen and never reset in this class; from then on the normal
     * update path is skipped.
     */
    private boolean isCompleted = false;
    private int currentInterval;
    private float progress;
    /**
     * True from the start of the flip until its second half ends or is cancelled, or until the
     * first half is cancelled.
     */
    private boolean animating = false;

    public static SessionWorkoutIntervalFragment newInstance() {
        return new SessionWorkoutIntervalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_session_workout_interval, container, false);

        ButterKnife.bind(this, rootView);

        // The description line is hidden when the sayIntervalWorkout voice feedback setting is
        // off.
        if (!((DradatroVoiceFeedbackSettings) DradatroVoiceFeedbackSettings.getInstance()).sayIntervalWorkout.get()) {
            descriptionText.setVisibility(View.GONE);
        }

        if (intervals != null) {
            progressIndicatorView.setCurrentInterval(currentInterval);
            progressIndicatorView.setCurrentIntervalProgress(progress);
            progressIndicatorView.setIntervals(intervals);
        }

        // Registering after binding is required because the sticky event is delivered at once and
        // writes to the bound views.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntervalProgressChangedEvent event) {
        currentInterval = event.getCurrentIntervalId();
        progress = event.getProgress();
        // The graph gets a new interval list only on first delivery or when the list differs by
        // equals, so it is not reset on every progress tick.
        if (intervals == null || !intervals.equals(event.getIntervals())) {
            intervals = event.getIntervals();
            progressIndicatorView.setIntervals(intervals);
        }

        // Once finished, later events only reapply the finished look, without animation, and are
        // skipped while the flip is still running.
        if (isCompleted) {
            if (!animating) onAnimationEnd(null);
            return;
        }

        container.setBackgroundResource(WorkoutInterval.getIntensityColor(event.getIntensity()));

        progressIndicatorView.setCurrentInterval(currentInterval);
        progressIndicatorView.setCurrentIntervalProgress(progress);
        String intensity = getString(WorkoutUiHelper.getIntensityNameResource(event.getIntensity()));

        // Types other than 1 and 2 leave the remaining text as it was.
        switch (event.getCurrentIntervalType()) {
            case 1 /* distance */:
                String distance = WorkoutUiHelper.formatRemainingDistance((float) event.getRemaining(), getActivity());
                remainingText.setText(distance);
                break;
            case 2 /* time */:
                String duration = WorkoutUiHelper.formatDuration((long) event.getRemaining());
                remainingText.setText(duration);
                break;
        }

        // A zero at either end means there is no pace range, so only the intensity name is shown;
        // otherwise the text reads as the name followed by start and end in brackets, with the
        // start formatted by formatPaceValue and the end by formatPace.
        if (event.getCurrentStartValue() == 0 || event.getCurrentEndValue() == 0) {
            descriptionText.setText(intensity);
        } else {
            String secondPart = WorkoutUiHelper.formatPaceValue((long) event.getCurrentStartValue()) + " - " + WorkoutUiHelper.formatPace((long) event.getCurrentEndValue(), getActivity());

            descriptionText.setText(intensity + " (" + secondPart + ")");

        }
        // The finishing event still updates the texts above first; then the first half of the flip
        // starts with this fragment as its listener, so that onAnimationEnd runs the second half.
        if (event.isFinished()) {
            isCompleted = true;
            animating = true;

            // Starting from 0 means the turn always begins with the container facing forward.
            container.setRotationY(0f);
            container.animate()
                    .rotationY(90f)
                    .setDuration(ANIMATION_DURATION / 2)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(this);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also called directly with null for later events after completion; without a view there
        // is nothing to update.
        if (getView() == null) return;

        // Posting defers the text change to the view's message queue; by then the fragment may be
        // detached or unbound, hence the isAdded and null checks.
        remainingText.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && remainingText != null) {
                    remainingText.setText(R.string.interval_training_done);
                    remainingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                    setFinishedText();
                }
            }
        });

        // The finished background is set while the container is edge-on, so the turn hides the
        // colour change.
        container.setBackgroundResource(R.color.intensity_slow);

        // animating is true only during the real flip; the direct call from the event handler
        // takes the else branch and just makes sure the container faces forward.
        if (animating) {
            // Starting at -90 lets the second half carry on in the same turning direction, from
            // edge-on back to facing forward.
            container.setRotationY(-90f);
            container.animate()
                    .rotationY(0)
                    .setDuration(ANIMATION_DURATION / 2)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Ending or cancelling the second half lets later events reapply the
                            // finished look.
                            animating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        } else {
            container.setRotationY(0);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancelling the first half also clears the flag, so later events are no longer skipped.
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Protected so subclasses can replace the finished description; this version appends the
     * workout name from CurrentSessionModel.
     */
    protected void setFinishedText() {
        descriptionText.setText(getString(R.string.you_have_completed) + " " + CurrentSessionModel.getInstance().workoutString.get());
    }
}
