package com.dradatro.android.common.avatar.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;

/**
 * Base of the app's support fragments. Gives them the host activity as {@link ActivityHost} and
 * lets a fragment put the toolbar's shadow on while it is in the foreground (enableElevation in
 * onResume, disableElevation in onPause).
 */
public class BaseFragment extends Fragment
{
    /**
     * The host activity as an ActivityHost, or null when the fragment is detached or its activity
     * is not one.
     */
    public ActivityHost getDradatroBaseActivity()
    {
        Activity activity = getActivity();
        return activity instanceof ActivityHost ? (ActivityHost) activity : null;
    }

    /** Gives the host's toolbar or action bar its standard elevation. */
    protected void enableElevation()
    {
        if (getActivity() != null)
        {
            setToolbarElevation(getResources().getDimensionPixelSize(AppResources.DimenRes2.elevation_toolbar));
        }
    }

    /** Takes the elevation off again, e.g. when a tab strip below the toolbar carries the shadow. */
    protected void disableElevation()
    {
        setToolbarElevation(0);
    }

    private void setToolbarElevation(float elevation)
    {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity)
        {
            Toolbar toolbar = ((BaseFragmentActivity) activity).getToolbar();
            if (toolbar != null)
            {
                ViewCompat.setElevation(toolbar, elevation);
                return;
            }
        }
        if (activity instanceof AppCompatActivity)
        {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setElevation(elevation);
            }
        }
    }
}
