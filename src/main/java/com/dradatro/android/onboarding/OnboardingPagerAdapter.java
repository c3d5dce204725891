/*
 * Feeds onboarding items to a view pager, creating one page fragment per item. Each created
 * fragment is remembered by position so that getPageHeight can read its measured height. The list
 * is padded with nulls, so a position can be filled even when pages are created out of order.
 */
package com.dradatro.android.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dradatro.android.onboarding.model.OnboardingItem;

import java.util.ArrayList;
import java.util.List;

public class OnboardingPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used as given; getCount reads its size on each call.
     */
    private List<OnboardingItem> items;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each created fragment is stored in fragments at its page position.
        OnboardingItem item = items.get(position);
        OnboardingPageFragment pageFragment = OnboardingPageFragment.newInstance(item.getTitleResId(), item.getIconResId(), item.getMessageResId());
        // Pads with nulls up to the position: with size 1 and position 3, nulls are added at 1, 2
        // and 3, then 3 is replaced.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, pageFragment);
        return pageFragment;
    }

    public int getPageHeight(int position) {
        if (fragments != null && position < fragments.size()) {
            Fragment fragment = fragments.get(position);
            // Returns 0 when the page was never created, was cleared, or has no view yet.
            return fragment != null && fragment.getView() != null ? fragment.getView().getMeasuredHeight() : 0;
        }
        return 0;
    }

    /**
     * After this, getPageHeight returns 0 until getItem creates the pages again.
     */
    public void clearFragments() {
        fragments.clear();
    }

    protected OnboardingPagerAdapter(FragmentManager fragmentManager, List<OnboardingItem> items) {
        super(fragmentManager);
        this.items = items;
    }
}
