/*
 * Static helpers switch an activity's toolbar between a logo, the drawer indicator, a back arrow,
 * a close icon, no icon or a plain title, and lock or unlock the navigation drawer. Every method
 * does nothing for a null activity. setupActionBar and each method that shows a navigation icon
 * set the toolbar's start content inset to keyline_2, while each method that removes the icon uses
 * keyline_1. lockDrawer, unlockDrawer and setActionBarTitle leave the inset unchanged.
 */
package com.dradatro.android.common.util;

import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;

public class ToolbarUtils {

    /**
     * getSupportActionBar is dereferenced directly, so the activity must already have a support
     * action bar.
     */
    public static void setupActionBar(MaterialDrawerActivity activity) {
        if (activity != null) {
            final android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();

            actionBar.setLogo(AppResources.Drawables.logo);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            applyKeyline2(activity.getToolbar());
        }
    }

    public static void enableDrawerIndicator(MaterialDrawerActivity activity) {
        if (activity != null) {
            final ActionBarDrawerToggle toggle = activity.getDrawerToggle();
            toggle.setDrawerIndicatorEnabled(true);
            // Clearing the custom up drawable lets the toggle show its drawer indicator.
            toggle.setHomeAsUpIndicator(null);

            applyKeyline2(activity.getToolbar());
        }
    }

    public static void enableBackArrow(MaterialDrawerActivity activity) {
        if (activity != null) {
            final ActionBarDrawerToggle toggle = activity.getDrawerToggle();
            // With the drawer indicator off, the toggle shows the home-as-up drawable, here the
            // back arrow.
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(AppResources.Drawables.ic_arrow_back);

            applyKeyline2(activity.getToolbar());
        }
    }

    public static void setCloseIcon(BaseFragmentActivity activity) {
        if (activity != null) {
            // Works only through the activity's toolbar, with no drawer toggle involved.
            activity.getToolbar().setNavigationIcon(AppResources.Drawables.ic_action_close);

            applyKeyline2(activity.getToolbar());
        }
    }

    /**
     * Turns off both the toggle's drawer indicator and its up drawable, then clears the toolbar's
     * icon as well.
     */
    public static void clearNavigationIcon(MaterialDrawerActivity activity) {
        if (activity != null) {
            final ActionBarDrawerToggle toggle = activity.getDrawerToggle();
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(null);

            activity.getToolbar().setNavigationIcon(null);

            applyKeyline1(activity.getToolbar());
        }
    }

    public static void clearCloseIcon(BaseFragmentActivity activity) {
        if (activity != null) {
            activity.getToolbar().setNavigationIcon(null);

            applyKeyline1(activity.getToolbar());
        }
    }

    public static void lockDrawer(MaterialDrawerActivity activity) {
        if (activity != null) {
            // Locked closed: the drawer stays shut and cannot be swiped open.
            activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public static void unlockDrawer(MaterialDrawerActivity activity) {
        if (activity != null) {
            activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    public static void setActionBarTitle(AppCompatActivity activity, @StringRes int titleStringRes) {
        if (activity != null) {
            setActionBarTitle(activity, activity.getString(titleStringRes));
        }
    }

    public static void setActionBarTitle(AppCompatActivity activity, String title) {
        if (activity != null) {
            final android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();

            // Turning the logo off lets the title replace the logo that setupActionBar shows.
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }


    /**
     * The keyline dimension is converted to whole pixels and used as the left inset; the right
     * inset is always 0.
     */
    private static void applyKeyline2(Toolbar toolbar) {
        int keyline = toolbar.getResources().getDimensionPixelSize(AppResources.DimenRes2.keyline_2);
        toolbar.setContentInsetsAbsolute(keyline, 0);
    }

    private static void applyKeyline1(Toolbar toolbar) {
        int keyline = toolbar.getResources().getDimensionPixelSize(AppResources.DimenRes2.keyline_1);
        toolbar.setContentInsetsAbsolute(keyline, 0);
    }

}
