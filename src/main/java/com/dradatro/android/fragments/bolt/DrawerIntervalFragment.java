/*
 * Hosts the interval workout list as the root screen of a drawer container. Picking an interval
 * opens its detail activity, which is allowed to edit only workouts that are not defaults. When
 * the back stack changes, the action bar shows no close icon on the list itself and a back arrow
 * on deeper screens. The host activity must be a NavigatorActivity.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dradatro.android.activities.IntervalDetailActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.fragment.ContainerFragment;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.data.Workout;

public class DrawerIntervalFragment extends ContainerFragment implements IntervalListFragment.Callbacks {
    @Override
    public IntervalListFragment instantiateRootFragment() {
        // The root list is created with the flag set to true.
        return IntervalListFragment.newInstance(true);
    }

    @Override
    public void onIntervalSelected(Workout interval) {
        Intent intervalDetailsIntent = new Intent(getActivity(), IntervalDetailActivity.class);
        intervalDetailsIntent.putExtra("workoutId", interval.id);
        // Default workouts are opened read-only and user workouts are opened as editable.
        intervalDetailsIntent.putExtra("editableWorkout", !interval.isDefault);
        startActivity(intervalDetailsIntent);
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();

        final NavigatorActivity activity = (NavigatorActivity) getActivity();

        // The action bar is left untouched while the activity is finishing, and also when the
        // container has no current fragment.
        if (!activity.isFinishing()) {
            Fragment currentFragment = getCurrentFragment();
            boolean isRootScreen = currentFragment instanceof IntervalListFragment;

            if (currentFragment != null) {
                if (isRootScreen) {
                    ActionBarUtils.hideCloseIcon(activity);
                } else {
                    ActionBarUtils.showBackArrow(activity);
                }
            }
        }
    }
}
