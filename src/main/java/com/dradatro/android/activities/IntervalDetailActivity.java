/*
 * Hosts an IntervalDetailFragment for one workout and passes it the workout id and the edit flag
 * read from the launching intent. Phones are locked to portrait before creation, and the toolbar
 * title is set on start. Back presses go through the fragment, so it can ask for confirmation
 * while editing.
 */
package com.dradatro.android.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.fragments.IntervalDetailFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DeviceUtil;

public class IntervalDetailActivity extends DradatroToolbarFragmentActivity {

    /**
     * These default to -1 and false when the intent lacks the extras. Both are set in onCreate
     * before super.onCreate runs.
     */
    private int workoutId = -1;
    private boolean editableWorkout = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (!DeviceUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("workoutId")) {
                workoutId = getIntent().getExtras().getInt("workoutId");
            }
            if (getIntent().getExtras().containsKey("editableWorkout")) {
                editableWorkout = getIntent().getExtras().getBoolean("editableWorkout");
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getSupportActionBar().setTitle(R.string.interval_training);
    }

    @Override
    protected Fragment createFragment() {
        return IntervalDetailFragment.newInstance(workoutId, editableWorkout);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof IntervalDetailFragment) {
            // confirmExitIfEditing reports whether it showed a confirmation dialog. If it did, the
            // back press is consumed; otherwise the normal back handling closes the activity.
            boolean showingConfirmationDialog = ((IntervalDetailFragment) fragment).confirmExitIfEditing();
            if (!showingConfirmationDialog) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
