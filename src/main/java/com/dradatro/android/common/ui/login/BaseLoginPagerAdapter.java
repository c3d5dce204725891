/*
 * Base for login pagers that end in two fixed login pages. Subclasses say where those pages sit
 * and how to find their fragments, while getExtraPageCount decides whether the pages are shown at
 * all.
 */
package com.dradatro.android.common.ui.login;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.fragments.DradatroLoginFragment;
import com.dradatro.android.user.model.DeviceAccountHandler;

public abstract class BaseLoginPagerAdapter extends FragmentPagerAdapter {
    public abstract Fragment findPageFragment(FragmentManager fragmentManager, int i);

    public abstract LoginSelectionFragment getFirstFixedFragment();

    public abstract int getFirstFixedPageIndex();

    public abstract DradatroLoginFragment getSecondFixedFragment();

    public abstract int getSecondFixedPageIndex();

    public BaseLoginPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    protected int getExtraPageCount(Context context) {
        // Returns 0 only when refreshDeviceAccount returns true and there was no recent logout,
        // otherwise 2, one for each fixed page; hasRecentlyLoggedOut is not called when the
        // refresh returns false.
        return DeviceAccountHandler.getInstance(context).refreshDeviceAccount() && !DeviceAccountHandler.getInstance(context).hasRecentlyLoggedOut() ? 0 : 2;
    }
}
