/*
 * Supplies the pages for the login pager. It first returns one fragment for each MenuItem2 in the
 * given list, then up to two fixed login pages after them. The number of fixed pages comes from
 * getExtraPageCount and is checked again on every getCount, so the pager can grow or shrink
 * without a new adapter. The fixed fragments are looked up later by the tag FragmentPagerAdapter
 * gave them, so getFirstFixedFragment and getSecondFixedFragment return null until the pager has
 * created those pages.
 */
package com.dradatro.android.common.ui.login;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.menu.MenuItem2;
import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.fragments.DradatroLoginFragment;
import com.dradatro.android.common.ui.fragments.WelcomeFragment;
import com.dradatro.android.common.ui.fragments.WelcomeStartFragment;
import com.dradatro.android.common.util.logging.LegacyLogger;

import java.util.Collections;
import java.util.List;

public class LoginPagerAdapter extends com.dradatro.android.common.ui.adapter.LoginPagerAdapter {
    private Context context;
    private FragmentManager fragmentManager;
    private int pageCount;
    private List<MenuItem2> pages;
    private boolean startWithLogin;

    public LoginPagerAdapter(FragmentManager fragmentManager, List<MenuItem2> pages, boolean startWithLogin, Context context) {
        super(fragmentManager);
        // A null list becomes an empty one, which puts the fixed pages at positions 0 and 1.
        if (pages == null) {
            pages = Collections.emptyList();
        }
        this.fragmentManager = fragmentManager;
        this.pages = pages;
        this.startWithLogin = startWithLogin;
        this.context = context;
        // Cached so getCount can detect a change; for example, 3 pages plus 2 extra gives 5, with
        // the fixed pages at 3 and 4.
        this.pageCount = this.pages.size() + getExtraPageCount(context);
    }

    // Tag under which FragmentPagerAdapter stores its fragments.
    private static String fragmentTag(int index) {
        // Matches only while the pager view has the pager_login id and getItemId keeps returning
        // the position.
        return "android:switcher:" + AppResources.ViewIds.pager_login + ":" + index;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < this.pages.size()) {
            return createPageFragment(position);
        }
        if (position == getFirstFixedPageIndex()) {
            return LoginSelectionFragment.newInstance(this.startWithLogin);
        }
        if (position == getSecondFixedPageIndex()) {
            return DradatroLoginFragment.newInstance();
        }
        // Reached only for positions past the fixed pages, for example position 5 with 3 pages.
        return null;
    }

    @Override
    public int getCount() {
        // If the extra count drops from 2 to 0, the count falls to pages.size() and the fixed
        // positions are no longer offered.
        int extraPageCount = this.pages.size() + getExtraPageCount(this.context);
        if (extraPageCount != this.pageCount) {
            this.pageCount = extraPageCount;
            // pageCount is updated before notifying, so any getCount call made during the
            // notification finds no change and does not notify again.
            notifyDataSetChanged();
        }
        return this.pageCount;
    }

    @Override
    public Fragment findPageFragment(FragmentManager fragmentManager, int position) {
        return fragmentManager.findFragmentByTag(fragmentTag(position));
    }

    @Override
    public int getFirstFixedPageIndex() {
        return this.pages.size();
    }

    @Override
    public int getSecondFixedPageIndex() {
        return this.pages.size() + 1;
    }

    @Override
    public LoginSelectionFragment getFirstFixedFragment() {
        // The cast expects the page at this index to have come from getItem; the result is null
        // while that fragment does not exist.
        return (LoginSelectionFragment) findPageFragment(this.fragmentManager, getFirstFixedPageIndex());
    }

    @Override
    public DradatroLoginFragment getSecondFixedFragment() {
        return (DradatroLoginFragment) findPageFragment(this.fragmentManager, getSecondFixedPageIndex());
    }

    private Fragment createPageFragment(int position) {
        MenuItem2 page = this.pages.get(position);
        // Pages without a fragment class get a welcome fragment; only position 0 gets the start
        // variant.
        if (page.fragmentClass == null) {
            return position == 0 ? WelcomeStartFragment.newInstance(page) : WelcomeFragment.newInstance(page);
        }
        return newFragment(page.fragmentClass);
    }

    private Fragment newFragment(Class<? extends Fragment> clz) {
        try {
            // Needs a public no-argument constructor; any failure is logged and null goes back to
            // getItem.
            return clz.newInstance();
        } catch (Exception e) {
            LegacyLogger.e("LoginPagerAdapter", "getItem: ", e);
            return null;
        }
    }
}
