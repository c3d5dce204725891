package com.dradatro.android.common.ui.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.util.debug.Log;

/**
 * An ActionBarSherlock screen that holds nothing but one fragment. The fragment comes from
 * {@link #getContentFragment()}: by default the one {@link #createFragment()} returns, which
 * instantiates the class named in the start intent with the intent's arguments. The intents of
 * {@link #createIntent(Context, Class, Bundle)} start its AppCompat twin,
 * {@link DradatroToolbarFragmentActivity}, which the fragments started that way need.
 */
public class DradatroEmptyFragmentActivity extends DradatroBaseFragmentActivity
{
    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    public static final String EXTRA_FRAGMENT_ARGUMENTS = "fragmentArguments";

    private static final String TAG = "DradatroEmptyFragmentActivity";
    static final String FRAGMENT_TAG = "fragment_content";

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass)
    {
        return createIntent(context, fragmentClass, null);
    }

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle arguments)
    {
        // The fragments started this way use the AppCompat action bar: they get the toolbar host.
        Intent intent = new Intent(context, DradatroToolbarFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        if (arguments != null)
        {
            intent.putExtra(EXTRA_FRAGMENT_ARGUMENTS, arguments);
        }
        return intent;
    }

    public static Intent getStartIntent(Context context, Class<? extends Fragment> fragmentClass)
    {
        return createIntent(context, fragmentClass);
    }

    /**
     * The fragment arguments of a start intent; for an intent made without a wrapped bundle, its
     * plain extras (null when it has none).
     */
    public static Bundle getBundleFromIntent(Intent intent)
    {
        if (intent == null)
        {
            return null;
        }
        Bundle arguments = intent.getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS);
        return arguments != null ? arguments : intent.getExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the manager restores the fragment itself.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null)
        {
            addContentFragment(fragmentManager, android.R.id.content, getContentFragment());
        }
    }

    /** Puts the screen's fragment into the container under the tag {@link #getCurrentFragment()} looks up. */
    static void addContentFragment(FragmentManager fragmentManager, int containerId, Fragment fragment)
    {
        if (fragment != null)
        {
            fragmentManager.beginTransaction().replace(containerId, fragment, FRAGMENT_TAG).commit();
        }
    }

    /** The fragment to show; subclasses that keep their own instance return it here. */
    protected Fragment getContentFragment()
    {
        return createFragment();
    }

    /**
     * Instantiates the fragment class named in the intent, with the intent's arguments (its plain
     * extras when it wraps none, as callers that put extras on the intent expect); null when
     * the intent names none or it cannot be made.
     */
    protected Fragment createFragment()
    {
        return instantiateFragment(getIntent());
    }

    static Fragment instantiateFragment(Intent intent)
    {
        String className = intent != null ? intent.getStringExtra(EXTRA_FRAGMENT_CLASS) : null;
        if (className == null)
        {
            return null;
        }
        try
        {
            Fragment fragment = (Fragment) Class.forName(className).newInstance();
            Bundle arguments = getBundleFromIntent(intent);
            if (arguments != null)
            {
                fragment.setArguments(arguments);
            }
            return fragment;
        }
        catch (Exception e)
        {
            Log.e(TAG, "cannot create fragment " + className, e);
            return null;
        }
    }

    /** The fragment this screen shows, or null before it is added. */
    public Fragment getCurrentFragment()
    {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }
}
