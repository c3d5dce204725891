/*
 * Runnable that unlocks the view pager, shows the started state and then sets the pager adapter to
 * Started, in that order.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.adapter.drawer.DrawerSessionPagerAdapter;

class StartedStateRunnable implements Runnable {
    final DrawerSessionFragment fragment;

    StartedStateRunnable(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void run() {
        fragment.viewPager.unlock();
        fragment.showStartedState();
        fragment.pagerAdapter.setState(DrawerSessionPagerAdapter.State.Started);
    }
}
