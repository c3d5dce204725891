/*
 * Shows the detail screen for one session. The fragment is either shown at once from onCreate or,
 * for a Google Fit intent, shown only after a SessionSummaryEvent arrives on the main thread. That
 * event's summary is first copied into the activity's own intent as extras. Back presses go to the
 * fragment before the activity.
 */
package com.dradatro.android.activities.bolt;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradatro.android.activities.base.StatsFooterActivity;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.fragments.bolt.SessionDetailFragment;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.util.googlefit.GoogleFitIntentHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailActivity extends StatsFooterActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // For a Google Fit intent no fragment is shown here; it appears only when
        // onEventMainThread runs.
        if (GoogleFitIntentHandler.isGoogleFitIntent(getIntent()))
        {
            GoogleFitIntentHandler.handleGoogleFitIntent(this, this.getIntent());
        }
        else
        {
            showFragment(SessionDetailFragment.newInstance(), savedInstanceState);
        }
    }

    @Override
    protected void setupDrawer(boolean showDrawer, int navigationId, Fragment fragment, Bundle savedInstanceState) {
        super.setupDrawer(showDrawer, navigationId, fragment, savedInstanceState);
        ActionBarUtils.showBackArrow(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoogleFitIntentHandler.SessionSummaryEvent event)
    {
        this.getIntent().putExtra("sessionId", event.summary.getSessionId());
        // A session counts as manual when its workout type is the manual-entry code or its
        // distance is 0. So a zero-distance session of any type is treated as manual.
        this.getIntent().putExtra("isManualSession", event.summary.getWorkoutType() == WorkoutType.Type.ManualEntry.getCode() || event.summary.getDistance() == 0);
        this.getIntent().putExtra("isHeartRateAvailable", event.summary.isHeartrateTraceAvailable());

        showFragment(SessionDetailFragment.newInstance(), null);
    }


    @Override public void onBackPressed() {
        // The fragment gets the first say: if its onBackPressed returns true, the press ends
        // there. Otherwise, or when another fragment is on top, the remote screen state is reset
        // before normal back handling.
        if (!(getCurrentFragment() instanceof SessionDetailFragment) ||
                !((SessionDetailFragment)getCurrentFragment()).onBackPressed())
        {
            RemoteControlManager.getInstance().setScreenState(ScreenState.NAVIGATOR_ACTIVITY_NOT_SESSION);
            super.onBackPressed();
        }
    }
}
