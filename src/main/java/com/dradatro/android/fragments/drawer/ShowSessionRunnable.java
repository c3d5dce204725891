/*
 * Runnable that unlocks the fragment's lock, shows the session and sets the pager adapter to
 * Started, in that order.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.adapter.drawer.DrawerSessionPagerAdapter;

class ShowSessionRunnable
    implements Runnable
{

    ShowSessionRunnable(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void run()
    {
        fragment.lock.unlock();
        fragment.showSession();
        fragment.pagerAdapter.setState(DrawerSessionPagerAdapter.State.Started);
    }

    final DrawerSessionFragment fragment;
}
