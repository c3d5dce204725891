package com.dradatro.android.common.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.menu.MenuItem2;

import java.util.List;

/**
 * The login pager of the start screen: one page per tutorial item, then the login selection
 * (offering "try the app" when allowed) and the login form.
 */
public class DefaultLoginPagerAdapter extends com.dradatro.android.common.ui.login.LoginPagerAdapter
{
    public DefaultLoginPagerAdapter(FragmentManager fragmentManager, List<MenuItem2> tutorialItems, boolean allowTryApp, Context context)
    {
        super(fragmentManager, tutorialItems, allowTryApp, context);
    }
}
