/*
 * Supplies the leaderboard's three period pages to a ViewPager and maps page positions to period
 * numbers and back. The support FragmentPagerAdapter creates or restores each page fragment. This
 * adapter records the live ones in a sparse array so the fragment at a position can be reached,
 * and it asks the host for tab titles.
 */
package com.dradatro.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dradatro.android.common.leaderboard.LeaderboardHost;
import com.dradatro.android.common.leaderboard.LeaderboardPageFragment;

/**
 * Pages of LeaderboardActivity, one per period: week (2), month (3) and year (4), the periods
 * LeaderboardActivity.getDateParts knows.
 */
public class LeaderboardPagerAdapter extends FragmentPagerAdapter {

    /**
     * Position i shows period PERIODS[i]; reordering this array reorders the tabs and both lookups
     * below.
     */
    private static final int[] PERIODS = {2, 3, 4};

    private final LeaderboardHost host;
    private final SparseArray<LeaderboardPageFragment> pages = new SparseArray<LeaderboardPageFragment>();

    public LeaderboardPagerAdapter(FragmentManager fragmentManager, LeaderboardHost host) {
        super(fragmentManager);
        this.host = host;
    }

    @Override
    public Fragment getItem(int position) {
        return LeaderboardPageFragment.newInstance(PERIODS[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Recorded after super, which returns either a new fragment from getItem or one the
        // FragmentManager kept, so getPage also works after a restore.
        LeaderboardPageFragment page = (LeaderboardPageFragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return PERIODS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return host.getTabTitle(position);
    }

    public int getPeriod(int position) {
        // E.g. position 1 gives 3, while position 3 or -1 gives -1.
        return position >= 0 && position < PERIODS.length ? PERIODS[position] : -1;
    }

    /** The page of the period, or -1. */
    public int getPosition(int period) {
        for (int i = 0; i < PERIODS.length; i++) {
            if (PERIODS[i] == period) {
                return i;
            }
        }
        return -1;
    }

    /** The page fragment at the position while it exists, else null. */
    public LeaderboardPageFragment getPage(int position) {
        return pages.get(position);
    }
}
