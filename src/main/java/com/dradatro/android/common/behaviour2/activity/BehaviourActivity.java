package com.dradatro.android.common.behaviour2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.behaviour2.BehaviourHelper;
import com.dradatro.android.common.util.behaviour.ActivityLifecycleAdapter;

public abstract class BehaviourActivity extends AppCompatActivity {

    private BehaviourScheduler scheduler;
    protected ActivityLifecycleAdapter activityInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first scheduleBehaviour, which calls into the scheduler.
        this.scheduler = BehaviourScheduler.forActivity(this);
        // lifecycle flag: created
        scheduleBehaviour(67108864L);
        activityInterceptor = ApplicationStatus.getInstance().getProjectConfiguration().getActivityInterceptor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activated only when the subclass allows behaviours and screenshot mode is off. Pending
        // rules start processing from here.
        scheduler.setActive(isBehaviourEnabled() && !isScreenshotMode2());
        // lifecycle flag: resumed
        scheduleBehaviour(67174400L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Deactivated before the paused update, so no rule runs on the UI while the activity is
        // not in front.
        scheduler.setActive(false);
        // lifecycle flag: paused
        scheduleBehaviour(67239936L);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // lifecycle flag: destroyed
        scheduleBehaviour(67436544L);
        // Cleared after posting the destroyed update. That update goes straight to the thread
        // handler, not the rule queue, so the clear does not cancel it.
        scheduler.clearQueue();
    }

    private boolean isScreenshotMode2() {
        return ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode();
    }

    /**
     * Subclasses without a behaviour id record nothing. With an id, the stored entry for the id
     * combined with the lifecycle flags gets its count bumped.
     */
    private void scheduleBehaviour(long flags) {
        if (getBehaviourId() != null) {
            scheduler.updateBehaviour(BehaviourHelper.mergeFlags(getBehaviourId(), flags));
        }
    }

    /**
     * Override this method to return the behaviour ID of this activity.
     * 
     * @return The behaviour ID corresponding to the current activity.
     */
    protected Long getBehaviourId() {
        return null;
    }

    /**
     * Override this method to enable/disable behaviour processing in this activity.
     * 
     * @return true if the scheduled behaviour can be enabled, false otherwise.
     */
    protected boolean isBehaviourEnabled() {
        return true;
    }
}
