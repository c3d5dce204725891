/*
 * Provides three RoutesListFragment pages for a view pager, one per tab, along with the tab icons
 * and colours that PagerSlidingTabStrip draws.
 */
package com.dradatro.android.adapter.tabs;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.fragments.RoutesListFragment;
import com.dradatro.android.mountainbike.pro.R;

public class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabIconProvider{

    /**
     * The page count is the length of this array, so there are three tabs. Icon positions match
     * page positions.
     */
    private int[] tabIcons = new int[] {R.drawable.ic_tab_flag,
                                        R.drawable.ic_tab_pencil,
                                        R.drawable.ic_tab_checkmark};
    private Context context;


    public TabPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        this.context = ctx;
    }

    @Override
    public Fragment getItem(int page) {

        // Pages map to fragment arguments in reverse order: page 0 gets 2, page 1 gets 1, page 2
        // gets 0, and any other page gets -1.
        if (page == 2) {
            return RoutesListFragment.newInstance(0);
        } else if (page == 1) {
            return RoutesListFragment.newInstance(1);
        } else if (page == 0){
            return RoutesListFragment.newInstance(2);
        } else {
            return RoutesListFragment.newInstance(-1);
        }
    }

    @Override
    public int getCount() {
        return this.tabIcons.length;
    }

    @Override
    public int getPageIconResId(int position) {
        return this.tabIcons[position];
    }

    @Override
    public int getUnselectedTabColor() {
        // Read from resources on each call, using the context given to the constructor.
        return context.getResources().getColor(R.color.viewpager_icon_unselected);
    }

    @Override
    public int getSelectedTabColor() {
        // just hardcoded for now
        return Color.WHITE;
    }
}
