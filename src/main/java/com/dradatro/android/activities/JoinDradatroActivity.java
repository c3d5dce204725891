package com.dradatro.android.activities;

import android.support.v4.app.Fragment;

import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;

/**
 * Asks a user who is not logged in to join (log in or register) before using a feature that needs
 * an account, e.g. routes: it shows the {@link JoinDradatroFragment}.
 */
public class JoinDradatroActivity extends DradatroEmptyFragmentActivity
{
    @Override
    protected Fragment createFragment()
    {
        return JoinDradatroFragment.newInstance();
    }
}
