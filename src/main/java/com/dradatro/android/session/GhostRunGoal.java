/*
 * Races the user against a recorded earlier run, whose id is the session model's lapCounter value.
 * loadGhostData reads that run's total distance and time and turns its GPS track into distance
 * splits. Each session-time tick finds the split holding the user's elapsed time, interpolates
 * where the recorded run would be, and uses the gap to post take-over, position, catch-up and
 * progress events. When the user's time or distance reaches the recorded totals, the race ends
 * FINISHED or FAILED and a final sticky state is posted.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.DistanceTimeGoalStateChangedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.voiceFeedback.GhostRunEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutGoalCompletionChangedEvent;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.SplitsCalculator;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GhostRunGoal extends WorkoutGoal {

    /**
     * Recorded run totals; they stay zero when no record is found for the id.
     */
    private float goalDistance;
    private long goalTime;
    DistanceTimeGoal.GoalState state;
    private ArrayList<Segment> segments;
    private Segment currentSegment;
    private long remainingTime;
    private float remainingDistance;
    /**
     * User distance minus the recorded run's interpolated distance at the same time; positive
     * means the user is ahead.
     */
    private float distanceDifference;
    private float userDistance;
    private long userTime;
    /**
     * Interpolated recorded distance as a fraction of the total, posted as progress while running.
     */
    private float progressRatio;

    /**
     * One split of the recorded run, spanning cumulative time and distance from the previous
     * split's end to this one's; duration and distance hold the spans.
     */
    class Segment {
        long startTime, endTime;
        int startDistance, endDistance;
        private final long duration;
        private final int distance;

        public Segment(long startTime, long endTime, int startDistance, int endDistance) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.startDistance = startDistance;
            this.endDistance = endDistance;
            duration = endTime - startTime;
            distance = endDistance - startDistance;
        }
    }

    public GhostRunGoal(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        // Runs from the base constructor, where context and sessionManager are already set; this
        // class's initialized fields are assigned only afterwards.
        loadGhostData();
        state = DistanceTimeGoal.GoalState.RUNNING;
        postGoalState();
    }

    @Override
    public void onSessionTimeChanged(SessionTimeEvent event) {
        super.onSessionTimeChanged(event);
        // Once FINISHED or FAILED, ticks compute nothing more, so the end branch runs once.
        if (state != DistanceTimeGoal.GoalState.RUNNING) {
            return;
        }
        userDistance = sessionManager.distance.get().floatValue();
        userTime = sessionManager.duration.get().longValue();

        // segments is used as a queue; the first split is taken on the first tick.
        if (currentSegment == null && !segments.isEmpty()) {
            currentSegment = segments.remove(0);
        }
        //jump from segment to segment
        while (currentSegment!=null && userTime > currentSegment.endTime) {
            // Drops every split already ended by the user's time; when none remain currentSegment
            // becomes null and the full distance is expected.
            if (segments.isEmpty()) {
                currentSegment = null;
            } else {
                currentSegment = segments.remove(0);
            }
        }

        // The race goes on only while the user is under both the recorded time and the recorded
        // distance.
        if (userTime < goalTime && userDistance < goalDistance) {
            float expectedDistance;
            if (currentSegment == null) {
                //final segment
                expectedDistance = goalDistance;
            } else {
                //progress within segment
                float progress = (userTime - currentSegment.startTime) / (float)currentSegment.duration;
                //estimate expected distance based on segment length
                expectedDistance = currentSegment.startDistance + progress * currentSegment.distance;
            }
            // A split spanning time 0–60 and distance 200–400, at user time 30, expects 300; with
            // a 1000 total the ratio is 0.3.
            progressRatio = expectedDistance / goalDistance;

            distanceDifference = userDistance - expectedDistance;
            remainingDistance = goalDistance - userDistance;
            remainingTime = goalTime - userTime;

            // Order matters: the position update and catch-up checks share lastEventTime, so a
            // position update posted here silences catch-up for ten seconds.
            checkTakeOver(distanceDifference);
            checkPositionUpdate(distanceDifference);
            postGoalState();
            checkOpponentCatchUp(distanceDifference);
            checkGoalCompletion(userDistance);
        } else {
            //check if the user finished before the opponent, based on time
            LoggerFacade.info("GhostRunGoalManager", "Finished in " + WorkoutUiHelper.format(userDistance) + " and " + WorkoutUiHelper.format(userTime) + distanceDifference + "m");
            // Finished needs time left and distance strictly beyond the total; the time difference
            // is then negative, the margin the recorded time was beaten by.
            if (userTime < goalTime && userDistance > goalDistance) {
                state = DistanceTimeGoal.GoalState.FINISHED;
                WorkoutGoalCompletionChangedEvent timeCompletionEvent = this.createCompletionEvent(4);
                timeCompletionEvent.setTimeDifference((int)(userTime - goalTime));
                EventBus.getDefault().post(timeCompletionEvent);
            } else {
                state = DistanceTimeGoal.GoalState.FAILED;
                postOpponentFinished();
            }
            postGoalState();
        }
    }

    /**
     * Shared by position and catch-up announcements to space them at least 10000 ms apart.
     */
    private long lastEventTime = 0;
    private float lastReportedDiff;
    private float lastOpponentDistance;
    private void postOpponentFinished() {
        EventBus.getDefault().post(GhostRunEvent.createOponentFinishedEvent());
    }

    /**
     * lastOpponentDistance holds the largest lead seen since the last announcement. A drop below
     * 50 from a lead above 200, or below 200 from above 500, posts a catch-up and resets the peak
     * to the current gap. For example, a lead peaking at 250 that falls to 40 is announced. During
     * the cooldown the peak is not tracked.
     */
    private void checkOpponentCatchUp(float diff) {
        final float CATCHUP_THRESHOLD_NEAR = 50;
        final float CATCHUP_THRESHOLD_FAR = 200;

        if (lastEventTime + 10000 > System.currentTimeMillis()) {
            return;
        }

        if (diff > lastOpponentDistance) {
            lastOpponentDistance = diff;
            return;
        }

        if (diff < CATCHUP_THRESHOLD_NEAR && lastOpponentDistance > 200) {
            //catching up from being far away
            EventBus.getDefault().post(GhostRunEvent.createOponentCatchesUpEvent(true));
            lastEventTime = System.currentTimeMillis();
            lastOpponentDistance = diff;
        } else if (diff < CATCHUP_THRESHOLD_FAR && lastOpponentDistance > 500) {
            //catching up from being far away
            EventBus.getDefault().post(GhostRunEvent.createOponentCatchesUpEvent(true));
            lastEventTime = System.currentTimeMillis();
            lastOpponentDistance = diff;
        }
    }

    private int goalLevel = 0;
    /**
     * goalLevel only rises, one step per tick: 1 past half the distance, 3 within 250 of the end
     * while more than 100 ahead, 2 past three quarters. Level 3 is tested before 2, so reaching it
     * first skips 2.
     */
    private void checkGoalCompletion(float userDistance) {
        if (userDistance > goalDistance / 2 && goalLevel < 1) {
            goalLevel = 1;
        } else if (userDistance + 250 > goalDistance && distanceDifference > 100 && goalLevel < 3) {
            goalLevel = 3;
        } else if (userDistance > goalDistance * 3/4 && goalLevel < 2) {
            goalLevel = 2;
        } else {
            return;
        }

        EventBus.getDefault().post(GhostRunEvent.createGoalCompletionEvent(goalLevel));
    }


    /**
     * Gaps over 500 either way are ignored. The gap must move from the last reported one by more
     * than 100 when it exceeds 150, else by more than 50. The first flag is true when the user is
     * ahead, the second when the gap fell. Example: reported 60, now 170, a change of 110 over the
     * threshold of 100, posts (true, false).
     */
    private void checkPositionUpdate(float diff) {
        float differenceBetweenDiffs = (diff - lastReportedDiff);
        LoggerFacade.info("GhostRunGoalManager", "distanceSinceLastDiff: " + differenceBetweenDiffs + " distanceDif: " + diff);

        if (lastEventTime + 10000 > System.currentTimeMillis()) {
            return;
        }

        if (Math.abs(diff) > 500) {
            return;
        }

        final float DISTANCE_THRESHOLD = Math.abs(diff) > 150 ? 100 : 50;

        if (diff > 0) {
            //you are ahead
            if (differenceBetweenDiffs > DISTANCE_THRESHOLD) {
                EventBus.getDefault().post(GhostRunEvent.createOpponentPositionUpdateEvent(true, false));
                lastEventTime = System.currentTimeMillis();
                lastReportedDiff = diff;
            } else if (differenceBetweenDiffs < -DISTANCE_THRESHOLD) {
                EventBus.getDefault().post(GhostRunEvent.createOpponentPositionUpdateEvent(true, true));
                lastEventTime = System.currentTimeMillis();
                lastReportedDiff = diff;
            }
        } else {
            //you are behind
            if (differenceBetweenDiffs > DISTANCE_THRESHOLD) {
                EventBus.getDefault().post(GhostRunEvent.createOpponentPositionUpdateEvent(false, false));
                lastEventTime = System.currentTimeMillis();
                lastReportedDiff = diff;
            } else if (differenceBetweenDiffs < - DISTANCE_THRESHOLD) {
                EventBus.getDefault().post(GhostRunEvent.createOpponentPositionUpdateEvent(false, true));
                lastEventTime = System.currentTimeMillis();
                lastReportedDiff = diff;
            }
        }

    }

    /**
     * Null until the first crossing, so the first gap beyond 20 either way is always announced.
     * After that only a side change past the ±20 band posts again, which keeps small swings quiet.
     */
    private Boolean tookOver = null;
    private void checkTakeOver(float distance) {
        if (distance > 20) {
            if (tookOver == null || tookOver == false)
            {
                tookOver = true;
                EventBus.getDefault().post(GhostRunEvent.createTakeOverEvent(true));
            }
        } else if (distance < -20) {
            if (tookOver == null || tookOver == true)
            {
                tookOver = false;
                EventBus.getDefault().post(GhostRunEvent.createTakeOverEvent(false));
            }
        }
    }


    @Override
    protected WorkoutGoalCompletionChangedEvent createCompletionEvent(int level) {
        WorkoutGoalCompletionChangedEvent result = super.createCompletionEvent(level);
        result.setSubType(WorkoutType.SubType.distanceTime);
        // Defaults to zero here; the finish path in onSessionTimeChanged overwrites it.
        result.setTimeDifference(0);
        return result;
    }

    @Override
    protected void postGoalState() {
        DistanceTimeGoalStateChangedEvent event;
        if (state == DistanceTimeGoal.GoalState.RUNNING) {
            event = new DistanceTimeGoalStateChangedEvent(remainingDistance, goalDistance, progressRatio,
                    remainingTime, state, goalTime);
        } else {
            event = new DistanceTimeGoalStateChangedEvent(0.0f, goalDistance, 1.0f, userTime, state, goalTime);
        }
        EventBus.getDefault().postSticky(event);
    }

    private void loadGhostData() {
        //load ghost data from database
        int runId = sessionManager.lapCounter.get().intValue();
        Object[] goalData = ContentProviderDataManager.getInstance(context).getObjectArray(runId);
        // The array is read as distance (Double) then time (Long).
        if (goalData!=null) {
            goalDistance = (float)((Double)goalData[0]).doubleValue();
            goalTime = (Long)goalData[1];
            remainingDistance = goalDistance;
            remainingTime = goalTime;
        }

        //make segments
        List<SessionGpsData> data = ContentProviderDataManager.getInstance(context).loadGpsData((long) runId);
        SplitsManager splitsMgr = new SplitsManager(false);
        SplitsCalculator.createSplits(splitsMgr, data, 50.0f, 0.0f, null, null, null, null, sessionManager.sportType.get().intValue(), true);
        List<SplitItem> splits = splitsMgr.distanceSplits;

        subType = WorkoutType.SubType.GhostRun;
        segments = new ArrayList<GhostRunGoal.Segment>(splits.size());
        // Segments chain cumulative split totals, the first starting at zero time and distance.
        long prevTime = 0;
        int prevDistance = 0;
        for (SplitItem item : splits) {
            segments.add(new Segment(prevTime, item.overallDuration, prevDistance, item.getOverallDistance()));
            prevTime = item.overallDuration;
            prevDistance = item.overallDistance;
        }
    }
}
