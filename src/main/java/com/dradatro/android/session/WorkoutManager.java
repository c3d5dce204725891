/*
 * Runs a structured interval workout against a live session. On each session time tick it checks
 * whether the current interval's target has been passed. If so, it moves to the next interval or
 * repeat; if not, it fires queued feedback events and posts progress. Intervals come in order from
 * the workout held in the shared CurrentSessionModel, and each one sets an absolute duration or
 * distance target, a warmup, in-progress or cooldown state, and a pace range given to the parent
 * tracker through configure. The pending event queue is rebuilt whenever an interval starts and
 * only its head is checked each tick, so every builder must add entries in the order they become
 * due. Progress goes out as one reused sticky IntervalProgressChangedEvent on the default
 * EventBus, and reset clears per-session state at session start and completion.
 */
package com.dradatro.android.session;

import android.content.Context;
import android.util.Log;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.events.bolt.IntervalProgressChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCompletionChangedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCountdownEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalStartedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Reconfigures the parent's pace range for each interval through configure, and passes each time
 * tick on to the parent after its own interval handling.
 */
public class WorkoutManager extends PaceGoalTracker {
    /**
     * Feedback events for the current interval, kept in firing order; only the first entry is
     * tested on each tick.
     */
    private final List<PendingEvent> pendingEvents = new ArrayList<>();
    /**
     * Shared session totals that every target and pending event is measured against; the countdown
     * math treats duration as milliseconds.
     */
    protected final CurrentSessionModel sessionValues = CurrentSessionModel.getInstance();
    public boolean paused;
    public State state;
    /**
     * Absolute session duration at which a time-based interval ends: its length added to the
     * duration when it started.
     */
    public long timeTarget;
    /**
     * Absolute session distance at which a distance-based interval ends, built the same way as
     * timeTarget.
     */
    public double distanceTarget;
    public long timeElapsed;
    /**
     * Index into workout.intervals; wraps back to 0 when a pass through the list ends.
     */
    public int currentIntervalIndex;
    public int cachedIntervalType = -1;
    public Workout workout;
    /**
     * Full passes through the interval list finished so far, compared with workout.repeatCount.
     */
    public int completedRepeats;
    public double distanceElapsed;
    /**
     * Created on first use by postProgress and dropped by reset.
     */
    private IntervalProgressChangedEvent progressEvent;
    /** Told of the workout's progress; none is attached when the workout is built. */
    protected SessionListener listener;
    /** The time tick being handled, for checkIntervalTarget. */
    private SessionTimeEvent lastTimeEvent;

    /**
     * Loads the plan workout and sets the first interval's target, state and pace range without
     * posting a started event, then publishes initial progress. If the model holds no workout,
     * both calls return early.
     */
    public WorkoutManager(Context context) {
        super(context, 0L, 20, 0L, 60000L, false, false);
        this.listener = null;
        workout = sessionValues.trainingPlanWorkout.get();
        startInterval(0, false, false);
        postProgress(currentIntervalIndex, 0.0F);
    }

    @Override
    public void onSessionStarted(SessionStartedEvent sessionStartedEvent) {
        Log.d("WorkoutManager", "onSessionStarted");
        reset();
        workout = sessionValues.trainingPlanWorkout.get();
        // reset has just set the index to 0, so skip is false and the target is recomputed from
        // current totals; start is true, so the started event is posted.
        startInterval(0, currentIntervalIndex > 0, true);
        postProgress(currentIntervalIndex, 0.0F);
        // Runs after startInterval because the queue contents depend on the state it sets.
        scheduleEventsForState();
    }

    @Override
    public void onSessionCompleted(SessionCompletedEvent sessionCompletedEvent) {
        // Posted before reset, since postProgress returns at once when workout is null.
        postProgress(currentIntervalIndex, 100.0F);
        reset();
    }

    @Override
    public void onPause(boolean dueToError) {
        Log.d("WorkoutManager", "sessionPaused");
    }

    @Override
    public void onResume(boolean fromError) {
        Log.d("WorkoutManager", "sessionResumed");
    }

    @Override
    public void onSessionTimeChanged(SessionTimeEvent sessionTimeEvent) {
        if ((this.workout == null) || (this.state == State.DONE)) {
            return;
        }
        // Interval switching runs before the parent sees the tick, so the parent works with the
        // range configured for any interval that has just started.
        updateSession();
        lastTimeEvent = sessionTimeEvent;
        checkIntervalTarget();
    }

    /** Compares the pace of the current tick with the current interval's range. */
    protected void checkIntervalTarget() {
        super.onSessionTimeChanged(lastTimeEvent);
    }

    protected void onUpdate() {

    }

    public void onValueChanged(int value) {

    }

    /**
     * Left empty, so the integer progress passed in by postProgress has no effect in this class.
     */
    @Override
    protected void setProgress(int newProgress) {

    }

    /**
     * Per-tick step: either switches interval, or fires at most one due event and publishes the
     * running interval's fraction done.
     */
    private void updateSession() {
        if ((state == State.DONE) || (workout == null) || (currentIntervalIndex < 0)) {
            return;
        }
        if (isIntervalFinished()) {
            advanceInterval();
        } else {
            processPendingEvent();
            updateIntervalProgress();
        }
    }

    /**
     * Finds where the interval began (target minus length) and divides the amount covered since
     * then by the length. Example: length 1000, distanceTarget 3000 and distance 2500 give (2500 -
     * 2000) / 1000 = 0.5.
     */
    private void updateIntervalProgress() {
        WorkoutInterval interval = getCurrentInterval();
        float progress;
        if (interval.base == 1) {
            double d = this.distanceTarget - interval.value;
            progress = (float) (this.sessionValues.distance.get() - d) / interval.value;
            postProgress(currentIntervalIndex, progress);
        } else {
            double d = this.timeTarget - interval.value;
            progress = (float) (this.sessionValues.duration.get() - d) / interval.value;
            postProgress(currentIntervalIndex, progress);
        }
    }

    /**
     * A cooldown interval ends the workout because it is checked before the index moves. Running
     * off the end of the list wraps to 0 and counts a repeat, and repeatCount -1 never ends the
     * workout this way. Example: repeatCount 1 runs the list twice and finishes when
     * completedRepeats becomes 2.
     */
    private void advanceInterval() {
        // startInterval later overwrites this state from the next interval's intensity.
        if (state == State.WARMUP) {
            state = State.IN_PROGRESS;
        }
        if (state == State.COOLDOWN) {
            finishWorkout();
            return;
        }
        ++currentIntervalIndex;
        if (currentIntervalIndex >= workout.intervals.size()) {
            currentIntervalIndex = 0;
            ++completedRepeats;
            if (workout.repeatCount != -1 && completedRepeats > workout.repeatCount) {
                finishWorkout();
                return;
            }
        }
        // skip false recomputes the target from current totals and start true posts the started
        // event; the queue is rebuilt only after the new state is set.
        startInterval(currentIntervalIndex, false, true);
        scheduleEventsForState();
        postProgress(currentIntervalIndex, 0.0F);
    }

    /**
     * Uses strict less-than, so an interval ends on the first tick past its target. Outside
     * IN_PROGRESS the type is 2, so warmup and cooldown end on time.
     */
    private boolean isIntervalFinished() {
        switch (getCurrentIntervalType()) {
            case 1:
                return distanceTarget < (double) sessionValues.distance.get();
            case 2:
                return timeTarget < sessionValues.duration.get();
            default:
                break;
        }
        // Any other base counts as finished, so such an interval is left on the next tick.
        return true;
    }

    /**
     * Only the first entry is checked, so an entry that is already due still waits behind an
     * earlier one that is not.
     */
    private void processPendingEvent() {
        if (!this.pendingEvents.isEmpty()) {
            PendingEvent pendingEvent = this.pendingEvents.get(0);
            if (pendingEvent.isReached(this.sessionValues)) {
                pendingEvent.fire(this.sessionValues);
                this.pendingEvents.remove(pendingEvent);
            }
        }
    }

    /**
     * Rebuilds the queue for the interval just started; when there is no state (after reset) or no
     * interval, the queue stays empty.
     */
    private void scheduleEventsForState() {
        pendingEvents.clear();
        if (state == null || getCurrentInterval() == null) {
            return;
        }
        switch (state) {
            case WARMUP:
                averagePace();
                break;
            case IN_PROGRESS:
                createIntervalEvents();
                break;
            case COOLDOWN:
                createCooldownEvents();
                break;
            // Falls through to default, which adds nothing further.
            case DONE:
                clearEvents();
            default:
                break;
        }
    }

    /**
     * Queues warmup feedback: a halfway data event, then the last three-second countdown. The
     * interval length is used directly as a session duration. Example: length 600000 gives 300000,
     * then 597000, 598000 and 599000.
     */
    public void averagePace() {
        long timeTarget = getCurrentInterval().value;
        PendingEvent pendingEvent = new PendingEvent("warmupHalf", timeTarget / 2);
        pendingEvents.add(pendingEvent);
        createCountdownEvents(timeTarget);
    }

    /**
     * The entry has type 2 and target 0 but no data name or event, so it is reached at once and
     * firing it posts nothing.
     */
    public void createCooldownEvents() {
        PendingEvent pendingEvent = new PendingEvent();
        pendingEvents.add(pendingEvent);
    }

    /**
     * Appends 3, 2 and 1 second announcements before timeReference in rising time order, so the
     * head-only queue fires them one after another.
     */
    private void createCountdownEvents(float timeReference) {
        this.pendingEvents.add(new PendingEvent((long) (timeReference - 3000.0F), new WorkoutIntervalCountdownEvent(3000, true)));
        this.pendingEvents.add(new PendingEvent((long) (timeReference - 2000.0F), new WorkoutIntervalCountdownEvent(2000, true)));
        this.pendingEvents.add(new PendingEvent((long) (timeReference - 1000.0F), new WorkoutIntervalCountdownEvent(1000, true)));
    }

    /**
     * Only intervals whose type field is 1 get events; short ones are routed by intensity and the
     * rest get the generic quarter steps.
     */
    public void createIntervalEvents() {
        WorkoutInterval workoutInterval = getCurrentInterval();
        if (workoutInterval.type != 1) {
            return;
        }
        if (workoutInterval.isShortWorkOutInterval()) {
            assembleShortWorkoutEvents(workoutInterval);
        } else {
            assembleLongWorkoutEvents(workoutInterval);
        }
    }

    /**
     * Intensities not listed here, such as 3 and 4, add no events.
     */
    public void assembleShortWorkoutEvents(WorkoutInterval workoutInterval) {
        switch (workoutInterval.intensity) {
            case 0:
            case 5:
            case 8:
                createWorkoutEventsForShortRecoveryIntervalWorkouts(workoutInterval);
                break;
            case 1:
            case 9:
                createWorkoutEventsForShortSlowIntervalWorkouts(workoutInterval);
                break;
            case 2:
                createWorkoutEventsForShortFastIntervalWorkouts(workoutInterval);
                break;
            case 6:
            case 10:
                createWorkoutEventsForShortRaceDistanceIntervalWorkouts(workoutInterval);
                break;
            case 7:
                createWorkoutEventsForShortRaceDurationIntervalWorkouts(workoutInterval);
                break;
            default:
                break;
        }
    }

    /**
     * A time base announces 60, 20 and 10 seconds before the end without saying the intensity; a
     * distance base queues quarter-step completion events; other bases add nothing.
     */
    public void createWorkoutEventsForShortSlowIntervalWorkouts(WorkoutInterval workoutInterval) {
        switch (workoutInterval.base) {
            case 2:
                int[] timeFractions1 = {60, 20, 10};
                addCountdownEvents(getCurrentInterval(), (float) timeTarget, timeFractions1, false);
                break;
            case 1:
                addCompletionEvents(getCurrentInterval(), (float) distanceTarget);
                break;
            default:
                break;
        }
    }

    /**
     * Same as the slow builder, except recovery is passed as true, which turns on saying the
     * intensity in each countdown event.
     */
    public void createWorkoutEventsForShortRecoveryIntervalWorkouts(WorkoutInterval workoutInterval) {
        switch (workoutInterval.base) {
            case 2:
                int[] timeFractions1 = {60, 20, 10};
                addCountdownEvents(getCurrentInterval(), (float) timeTarget, timeFractions1, true);
                break;
            case 1:
                addCompletionEvents(getCurrentInterval(), (float) distanceTarget);
                break;
            default:
                break;
        }
    }

    /**
     * Queues announcements at 75%, 50% and 25% of the distance left, all measured on distance.
     * Example: value 400 and distanceReference 2400 give targets 2100, 2200 and 2300 with 300, 200
     * and 100 left. An ultra-short interval gets only the halfway announcement.
     */
    public void addCompletionEvents(WorkoutInterval workoutInterval, float distanceReference) {
        PendingEvent pendingEvent;
        float distance;

        // workoutInterval is dereferenced right after this, so a null interval throws even
        // though distance is set from distanceReference.
        if (workoutInterval == null) {
            distance = distanceReference;
        } else {
            distance = workoutInterval.value;
        }

        boolean isUltraShortInterval = workoutInterval.isUltraShortWorkoutInterval();
        if (!isUltraShortInterval) {
            pendingEvent = new PendingEvent();
            pendingEvent.type = 1;
            float partialDistance = distance * 0.75f;
            // Target is the end minus the part still to go, so the event fires when exactly that
            // much remains.
            pendingEvent.distanceTarget = (distanceReference - partialDistance);
            pendingEvent.event = new WorkoutIntervalCompletionChangedEvent(1, 1, 1, 0, partialDistance);
            this.pendingEvents.add(pendingEvent);
        }
        pendingEvent = new PendingEvent();
        pendingEvent.type = 1;
        float halfDistance = distance * 0.5f;
        pendingEvent.distanceTarget = (distanceReference - halfDistance);
        pendingEvent.event = new WorkoutIntervalCompletionChangedEvent(1, 2, 1, 0, halfDistance);
        this.pendingEvents.add(pendingEvent);
        if (!isUltraShortInterval) {
            pendingEvent = new PendingEvent();
            pendingEvent.type = 1;
            float quarterDistance = distance * 0.25f;
            pendingEvent.distanceTarget = (distanceReference - quarterDistance);
            pendingEvent.event = new WorkoutIntervalCompletionChangedEvent(1, 3, 1, 0, quarterDistance);
            this.pendingEvents.add(pendingEvent);
        }
    }

    /**
     * For each entry in seconds, queues a countdown at timeReference minus that many milliseconds,
     * then appends the 3-2-1 countdown. For the queue to stay in firing order, entries must be in
     * descending order and all above 3.
     */
    public void addCountdownEvents(WorkoutInterval workoutInterval, float timeReference, int[] defaultCountdowns, boolean recovery) {
        float eventTime;
        PendingEvent pendingEvent;
        for (int i = 0; i < defaultCountdowns.length; i++) {
            int countdownMs = defaultCountdowns[i] * 1000;
            eventTime = timeReference - countdownMs;
            // Skips a call equal to the whole interval length (a 60 s interval gets no 60 s call)
            // and any whose time has passed. Example: reference 250000 at duration 215000 drops 60
            // s (190000) but keeps 230000 and 240000.
            if ((countdownMs == workoutInterval.value) || (eventTime < sessionValues.duration.get())) {
                continue;
            }
            pendingEvent = new PendingEvent();
            pendingEvent.type = workoutInterval.base;
            pendingEvent.timeTarget = (long) eventTime;
            WorkoutIntervalCountdownEvent workoutIntervalCountdownEvent = new WorkoutIntervalCountdownEvent(countdownMs, false);
            workoutIntervalCountdownEvent.setIntensity(workoutInterval.intensity);
            workoutIntervalCountdownEvent.setSayIntensity(recovery);
            // The recovery mark comes from intensities 5 and 8 and is separate from whether the
            // intensity is spoken.
            workoutIntervalCountdownEvent.setRecovery(workoutInterval.intensity == 5 || workoutInterval.intensity == 8);
            pendingEvent.event = workoutIntervalCountdownEvent;
            this.pendingEvents.add(pendingEvent);
        }
        createCountdownEvents(timeReference);
    }

    public void createWorkoutEventsForShortRaceDurationIntervalWorkouts(WorkoutInterval workoutInterval) {
        // The interval's end time is the reference; events fire on duration (type 2).
        addCompletionEventsByTime(getCurrentInterval(), (float) this.timeTarget);
    }

    /**
     * Time-based version of addCompletionEvents. Example: length 120000 and reference 300000 give
     * targets 210000, 240000 and 270000, and each target is also stored in its event cast to int.
     */
    public void addCompletionEventsByTime(WorkoutInterval workoutInterval, float timeReference) {
        PendingEvent pendingEvent;
        float intervalLength;

        if (workoutInterval == null) {
            intervalLength = timeReference;
        } else {
            intervalLength = workoutInterval.value;
        }

        boolean isUltraShortInterval = workoutInterval.isUltraShortWorkoutInterval();
        if (!isUltraShortInterval) {
            pendingEvent = new PendingEvent();
            pendingEvent.type = 2;
            pendingEvent.timeTarget = (long) (timeReference - intervalLength * 0.75d);
            pendingEvent.event = new WorkoutIntervalCompletionChangedEvent(1, 1, 2, (int) pendingEvent.timeTarget, 0.0f);
            this.pendingEvents.add(pendingEvent);
        }
        pendingEvent = new PendingEvent();
        pendingEvent.type = 2;
        pendingEvent.timeTarget = (long) (timeReference - 0.5d * intervalLength);
        pendingEvent.event = new WorkoutIntervalCompletionChangedEvent(1, 2, 2, (int) pendingEvent.timeTarget, 0.0f);
        pendingEvents.add(pendingEvent);
        if (!isUltraShortInterval) {
            pendingEvent = new PendingEvent();
            pendingEvent.type = 2;
            pendingEvent.timeTarget = (long) (timeReference - intervalLength * 0.25d);
            pendingEvent.event = new WorkoutIntervalCompletionChangedEvent(1, 3, 2, (int) pendingEvent.timeTarget, 0.0f);
            pendingEvents.add(pendingEvent);
        }
    }

    /**
     * Like the slow builder but with a shorter 30, 20, 10 second set; the distance case falls
     * through to the empty default.
     */
    public void createWorkoutEventsForShortFastIntervalWorkouts(WorkoutInterval workoutInterval) {
        switch (workoutInterval.base) {
            case 2:
                int[] timeFractions2 = {30, 20, 10};
                addCountdownEvents(getCurrentInterval(), (float) this.timeTarget, timeFractions2, false);
                break;
            case 1:
                addCompletionEvents(getCurrentInterval(), (float) this.distanceTarget);
            default:
                break;
        }
    }

    /**
     * Builds generic steps on the interval's own base, pairing ProgressSteps.steps with
     * ProgressSteps.fractions by index.
     */
    public void assembleLongWorkoutEvents(WorkoutInterval workoutInterval) {
        // Announces 75%, 50% and 25% remaining; remaining is the amount still left at each step. Example:
        // value 1000 gives 750, 500, 250.
        for (int i = 0; i < ProgressSteps.fractions.length; i++) {
            float fraction = ProgressSteps.fractions[i];
            int step = ProgressSteps.steps[i];
            float remaining = workoutInterval.value * (1.0F - fraction);
            PendingEvent pendingEvent = new PendingEvent();
            pendingEvent.type = workoutInterval.base;
            if (workoutInterval.base == 2) {
                // Example: timeTarget 500000 and length 200000 give targets 350000, 400000 and
                // 450000.
                pendingEvent.timeTarget = (int) (this.timeTarget - remaining);
            } else {
                pendingEvent.distanceTarget = (float) (this.distanceTarget - remaining);
            }
            pendingEvent.event = new WorkoutIntervalCompletionChangedEvent(Integer.valueOf(1), step, workoutInterval.base, (int) remaining, remaining);
            this.pendingEvents.add(pendingEvent);
        }
        // Countdown uses timeTarget, so only time-based intervals get it.
        if (workoutInterval.base == 2) {
            createCountdownEvents((float) this.timeTarget);
        }
    }

    /**
     * Always builds distance completion events, whatever the interval's base.
     */
    public void createWorkoutEventsForShortRaceDistanceIntervalWorkouts(WorkoutInterval workoutInterval) {
        addCompletionEvents(getCurrentInterval(), (float) distanceTarget);
    }

    /**
     * Posts 100 with DONE already set, so the sticky event is marked finished. It then posts the
     * done data event, followed by a final progress of 1.0 with the last interval's index as id.
     */
    private void finishWorkout() {
        Log.d("WorkoutManager", "onIntervalWorkoutDone");
        clearEvents();
        state = State.DONE;
        postProgress(currentIntervalIndex, 100.0F);
        EventBus.getDefault().post(new SessionDataEvent("intervalWorkoutDone"));
        postProgress(workout.intervals.size() - 1, 1.0F);
    }

    /**
     * The index argument only sets the event's interval id. Type, intensity, range and remaining
     * all come from currentIntervalIndex and the current state.
     */
    private void postProgress(int currentIntervalIndex, float progress) {
        if (workout == null) {
            return;
        }

        setProgress((int) progress);

        // A single event object is reused and re-posted sticky, so late subscribers get the latest
        // state; finished stays true once set, until reset drops the event for the next session.
        if (progressEvent == null) {
            progressEvent = new IntervalProgressChangedEvent(workout.intervals);
        }

        progressEvent.setCurrentIntervalId(currentIntervalIndex);
        progressEvent.setProgress(progress);
        progressEvent.setFinished(progressEvent.isFinished() || state == State.DONE);

        int intervalType = getCurrentIntervalType();
        progressEvent.setCurrentIntervalType(intervalType);

        WorkoutInterval workoutInterval = getCurrentInterval();
        int intervalIntensity = workoutInterval.intensity;
        progressEvent.setIntensity(intervalIntensity);

        // A null range from settings leaves the event's previous start and end values in place.
        float[] range = getIntensityRange(getCurrentInterval());
        if (range != null) {
            progressEvent.setCurrentStartValue(range[0]);
            progressEvent.setCurrentEndValue(range[1]);
        }

        switch (intervalType) {

            case 1:
                // Distance left plus 1, clamped between 0 and the interval length.
                double remaining = distanceTarget - sessionValues.distance.get() + 1;
                progressEvent.setRemaining(Math.min(Math.max(remaining, 0), (double) workoutInterval.value));
                break;

            case 2:
                // Adds one second before clamping, so duration 299500 against target 300000
                // reports 1500; this case falls through to the empty default.
                long remainingTime = timeTarget - sessionValues.duration.get() + 1000;
                progressEvent.setRemaining((double) Math.min(Math.max(remainingTime, 0), workoutInterval.value));

            default:
                break;
        }

        EventBus.getDefault().postSticky(progressEvent);
    }

    private void clearEvents() {
        this.pendingEvents.clear();
    }

    /**
     * Returns the interval's base only while IN_PROGRESS. Warmup, cooldown, done, no state and no
     * interval all read as 2, time-based.
     */
    private int getCurrentIntervalType() {
        if (this.state == State.IN_PROGRESS) {
            WorkoutInterval workoutInterval = getCurrentInterval();
            if (workoutInterval != null) {
                return workoutInterval.base;
            }
        }
        return 2;
    }

    /**
     * Null when there is no workout or the index is outside the list.
     */
    protected WorkoutInterval getCurrentInterval() {
        if ((workout == null) || (this.currentIntervalIndex < 0) || (this.currentIntervalIndex >= workout.intervals.size())) {
            return null;
        }
        return this.workout.intervals.get(this.currentIntervalIndex);
    }

    /**
     * Clears the workout, targets, counters and state. With state null, scheduleEventsForState
     * builds nothing until startInterval sets a state again.
     */
    private void reset() {
        this.workout = null;
        this.distanceElapsed = 0.0D;
        this.timeElapsed = 0L;
        this.paused = false;
        this.distanceTarget = 0.0D;
        this.timeTarget = 0L;
        this.completedRepeats = 0;
        this.currentIntervalIndex = 0;
        this.cachedIntervalType = -1;
        this.state = null;
        this.progressEvent = null;
    }

    /**
     * Sets up the interval at currentIntervalIndex: its target, an optional started event, its
     * state and the parent's pace range. skip keeps the previous target, and start controls both
     * the started event and the start announcement. In cooldown it only clears the queue.
     */
    private void startInterval(int intervalId, boolean skip, boolean start) {
        if (this.state == State.COOLDOWN) {
            clearEvents();
            return;
        }
        WorkoutInterval workoutInterval = getCurrentInterval();
        if (workoutInterval == null) {
            return;
        }

        updateTargetValue(skip, workoutInterval);

        this.cachedIntervalType = -1;
        final int intensity = getCurrentInterval().intensity;

        if (!skip && start) {
            boolean isFirstInterval = false;

            // An interval also counts as first when it directly follows a leading intensity-3
            // interval.
            if (currentIntervalIndex == 0) {
                isFirstInterval = true;
            } else if (currentIntervalIndex == 1 && workout.intervals.get(0).intensity == 3) {
                isFirstInterval = true;
            }

            postIntervalStarted(workoutInterval, isFirstInterval);

        }

        // Intensity 3 maps to WARMUP, 4 to COOLDOWN and anything else to IN_PROGRESS.
        switch (intensity) {
            case 3:
                this.state = State.WARMUP;
                break;
            case 4:
                this.state = State.COOLDOWN;
                break;
            default:
                this.state = State.IN_PROGRESS;
                break;
        }

        final boolean shouldAnnounceStartOfInterval;// announce only when starting an interval that is not warmup/cooldown
        if (!start || intensity == 3 || intensity == 4) {
            shouldAnnounceStartOfInterval = false;
        } else {
            shouldAnnounceStartOfInterval = true;
        }

        float[] intensityRange = getIntensityRange(getCurrentInterval());
        if (workoutInterval.isShortWorkOutInterval()) {
            // The first argument is half the zone range's width; for example, a range of 300 to
            // 360 gives 30. Short intervals pass 10, 0 and true, while longer ones pass 20, 60000
            // and false, the same values as the constructor's super call.
            configure((long) ((intensityRange[1] - intensityRange[0]) / 2.0F), 10, this.sessionValues
                    .duration.get().longValue(), 0L, true, shouldAnnounceStartOfInterval, intensityRange[0],
                    intensityRange[1]);
        } else {
            configure((long) ((intensityRange[1] - intensityRange[0]) / 2.0F), 20, this
                    .sessionValues.duration.get().longValue(), 60000L, false, shouldAnnounceStartOfInterval,
                    intensityRange[0], intensityRange[1]);
        }
    }

    /**
     * Target is the interval length added to the current total. Example: length 60000 at duration
     * 125000 gives timeTarget 185000. Bases other than 1 and 2 change neither target.
     */
    protected void updateTargetValue(boolean skip, WorkoutInterval interval) {
        switch (interval.base) {
            case 1:
                if (!skip) {
                    this.distanceTarget = (interval.value + this.sessionValues.distance.get());
                }
                break;
            case 2:
                if (!skip) {
                    this.timeTarget = (interval.value + sessionValues.duration.get());
                }
                break;
        }
    }

    /**
     * Looks up the zone range for the interval's intensity in the user settings.
     */
    protected float[] getIntensityRange(WorkoutInterval workoutInterval) {
        int intensity = workoutInterval.intensity;
        return SettingsManager.getUserSettings().getZoneRange(intensity);
    }

    /**
     * The flag is stored on the event as its first-interval marker.
     */
    private void postIntervalStarted(WorkoutInterval workoutInterval, boolean startFinishByVoiceFeedback) {
        WorkoutIntervalStartedEvent workoutIntervalStartedEvent = new WorkoutIntervalStartedEvent();
        workoutIntervalStartedEvent.setInterval(workoutInterval);
        workoutIntervalStartedEvent.setFirstInterval(startFinishByVoiceFeedback);
        EventBus.getDefault().post(workoutIntervalStartedEvent);
    }

    public enum State {
        WARMUP, IN_PROGRESS, COOLDOWN, DONE;
    }

    /**
     * One queued feedback item: posts a named SessionDataEvent or a prepared event once session
     * duration or distance reaches its target.
     */
    class PendingEvent {
        public float distanceTarget;
        public long timeTarget;
        public String dataName;
        public Event event;
        // 2 = triggered by duration, otherwise by distance
        public int type = 2;

        public PendingEvent() {

        }

        public PendingEvent(long timeTarget, Event event) {
            this.timeTarget = timeTarget;
            this.event = event;
        }

        public PendingEvent(String dataName, long timeTarget) {
            this.dataName = dataName;
            this.timeTarget = timeTarget;
        }

        /**
         * A data name takes priority over the event; an entry with neither posts nothing.
         */
        public void fire(CurrentSessionModel currentSessionModel) {
            if (this.dataName != null) {
                EventBus.getDefault().post(new SessionDataEvent(this.dataName));
                return;
            }
            if (this.event != null) {
                EventBus.getDefault().post(this.event);
            }
        }

        /**
         * The comparison is inclusive, so an entry fires on the tick its target is reached.
         */
        public boolean isReached(CurrentSessionModel sessionModel) {
            if (this.type == 2) {
                return sessionModel.duration.get() >= this.timeTarget;
            }
            return sessionModel.distance.get() >= this.distanceTarget;
        }
    }

    /**
     * Read in pairs by index: step 1 at a quarter done, 2 at half, 3 at three quarters.
     */
    public static abstract interface ProgressSteps {
        public static final int[] steps = {1, 2, 3};
        public static final float[] fractions = {0.25F, 0.5F, 0.75F};
    }
}
