package com.dradatro.android.common.ui.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.AppResources;

/**
 * The AppCompat twin of {@link DradatroEmptyFragmentActivity}: one fragment under the toolbar of
 * {@link BaseFragmentActivity}, for the fragments that use the AppCompat action bar or the toolbar
 * (the interval editor, the training-plan reminder, the profile). The intents of
 * {@link DradatroEmptyFragmentActivity#createIntent} start this screen.
 */
public class DradatroToolbarFragmentActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the manager restores the fragment itself.
        if (getCurrentFragment() == null)
        {
            DradatroEmptyFragmentActivity.addContentFragment(fragmentManager, AppResources.ViewIds.activity_base_fragment_content, getContentFragment());
        }
    }

    /** The fragment to show; subclasses that keep their own instance return it here. */
    protected Fragment getContentFragment()
    {
        return createFragment();
    }

    /** The fragment class named in the intent, with the intent's arguments (null when it names none). */
    protected Fragment createFragment()
    {
        return DradatroEmptyFragmentActivity.instantiateFragment(getIntent());
    }

    /** The fragment this screen shows, or null before it is added. */
    public Fragment getCurrentFragment()
    {
        return getSupportFragmentManager().findFragmentByTag(DradatroEmptyFragmentActivity.FRAGMENT_TAG);
    }
}
