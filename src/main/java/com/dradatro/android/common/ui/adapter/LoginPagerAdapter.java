package com.dradatro.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.ui.fragments.DradatroLoginFragment;
import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.login.BaseLoginPagerAdapter;

/**
 * The login pager as the login screen sees it: its two fixed pages are the login selection and
 * the login form.
 */
public abstract class LoginPagerAdapter extends BaseLoginPagerAdapter
{
    public LoginPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public int getLoginSelectionIndex()
    {
        return getFirstFixedPageIndex();
    }

    public int getLoginPageIndex()
    {
        return getSecondFixedPageIndex();
    }

    /** The login selection page's fragment, null until the pager has made it. */
    public LoginSelectionFragment getSelectionFragment()
    {
        return getFirstFixedFragment();
    }

    /** The login form page's fragment, null until the pager has made it. */
    public DradatroLoginFragment getLoginFragment()
    {
        return getSecondFixedFragment();
    }

    /** The fragment the pager shows at the position, if it has made it. */
    public Fragment getFragment(FragmentManager fragmentManager, int position)
    {
        return findPageFragment(fragmentManager, position);
    }
}
