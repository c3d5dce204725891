/*
 * Hosts the story running overview as the root screen of a drawer container. It also listens for
 * back presses and for overview events. When the back stack changes, the action bar shows no close
 * icon on the overview and a back arrow on any screen pushed above it. The host activity must be a
 * NavigatorActivity, because getActivity is cast to it.
 */
package com.dradatro.android.fragments.bolt;

import android.support.v4.app.Fragment;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.fragment.ContainerFragment;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.fragments.StoryRunningOverviewFragment;

public class DrawerStoryRunningFragment extends ContainerFragment implements BackPressListener, StoryRunningOverviewFragment.StoryRunningOverviewListener {

    @Override
    public StoryRunningOverviewFragment instantiateRootFragment() {
        return new StoryRunningOverviewFragment();
    }

    @Override
    public boolean onBackPressed() {
        // Every back press gets false, whatever screen is on top.
        return false;
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();

        final NavigatorActivity activity = (NavigatorActivity) getActivity();

        // The action bar is left untouched while the activity is finishing, and also when the
        // container has no current fragment.
        if (!activity.isFinishing()) {
            Fragment currentFragment = getCurrentFragment();
            boolean isRootScreen = currentFragment instanceof StoryRunningOverviewFragment;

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
