/*
 * Static helpers that switch the toolbar's navigation control (drawer indicator, back arrow, close
 * icon, logo or nothing) and the drawer lock on a given activity. Each public method returns
 * silently when the activity is null. The methods that show an icon or the logo then set the
 * toolbar's start content inset to keyline_2. The two that remove the icon use keyline_1, so the
 * title moves to match whether or not an icon is present. resetActionBar combines
 * showDrawerIndicator with unlockDrawer.
 */
package com.dradatro.android.common.util;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;

public class ActionBarUtils {

	public static  void showLogo(MaterialDrawerActivity activity) {
		if (activity == null) {
			return;
		}

		ActionBar actionBar = activity.getSupportActionBar();
		// The logo is switched on and the title switched off together; setTitle reverses both
		// flags.
		actionBar.setLogo(AppResources.DrawableRes2.logo);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		applyKeyline2(activity.getToolbar());
	}

	public static void showDrawerIndicator(MaterialDrawerActivity activity) {
		if (activity == null) {
			return;
		}

		ActionBarDrawerToggle drawerToggle = activity.getDrawerToggle();
		drawerToggle.setDrawerIndicatorEnabled(true);
		// Clears any arrow installed by showBackArrow so it does not remain as the up indicator.
		drawerToggle.setHomeAsUpIndicator(null);
		applyKeyline2(activity.getToolbar());
	}

	public static void showBackArrow(MaterialDrawerActivity activity) {
		if (activity == null) {
			return;
		}

		ActionBarDrawerToggle drawerToggle = activity.getDrawerToggle();
		// The drawer indicator is disabled first because the toggle only shows the custom up
		// indicator while its own drawer indicator is off.
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerToggle.setHomeAsUpIndicator(AppResources.DrawableRes2.ic_arrow_back);
		applyKeyline2(activity.getToolbar());
	}

	public static void showCloseIcon(BaseFragmentActivity activity) {
		if (activity == null) {
			return;
		}

		activity.getToolbar().setNavigationIcon(AppResources.DrawableRes2.ic_action_close);
		applyKeyline2(activity.getToolbar());
	}

	public static void hideNavigationIcon(MaterialDrawerActivity activity) {
		if (activity == null) {
			return;
		}

		ActionBarDrawerToggle drawerToggle = activity.getDrawerToggle();
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerToggle.setHomeAsUpIndicator(null);
		// The toggle is reset to show no indicator, and the toolbar's own navigation icon is
		// cleared too, so no icon remains from either source.
		activity.getToolbar().setNavigationIcon(null);
		applyKeyline1(activity.getToolbar());
	}

	public static void hideCloseIcon(BaseFragmentActivity activity) {
		if (activity == null) {
			return;
		}

		activity.getToolbar().setNavigationIcon(null);
		applyKeyline1(activity.getToolbar());
	}

	public static void lockDrawer(MaterialDrawerActivity activity) {
		if (activity == null) {
			return;
		}

		// LOCK_MODE_LOCKED_CLOSED keeps the drawer closed and stops it from opening by swipe;
		// unlockDrawer restores LOCK_MODE_UNLOCKED.
		activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public static void unlockDrawer(MaterialDrawerActivity activity) {
		if (activity == null) {
			return;
		}

		activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	/**
	 * Brings a drawer screen's bar back to its plain state: drawer indicator shown, drawer unlocked.
	 */
	public static void resetActionBar(MaterialDrawerActivity activity) {
		if (activity == null) {
			return;
		}

		showDrawerIndicator(activity);
		unlockDrawer(activity);
	}

	public static void setTitle(AppCompatActivity activity, int resId) {
		if (activity == null) {
			return;
		}

		// Resolves the string resource and delegates to the String overload.
		setTitle(activity, activity.getString(resId));
	}

	public static void setTitle(AppCompatActivity activity, String title) {
		if (activity == null) {
			return;
		}
		ActionBar actionBar = activity.getSupportActionBar();
		// Undoes the logo mode set by showLogo and turns the title back on, so a title set after
		// showLogo becomes visible.
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);
	}

	private static void applyKeyline1(Toolbar toolbar) {
		int keyline1 = toolbar.getResources().getDimensionPixelSize(AppResources.DimenRes2.keyline_1);
		// Only the start inset is set from the dimension, in pixels; the end inset is forced to 0.
		toolbar.setContentInsetsAbsolute(keyline1, 0);
	}

	private static void applyKeyline2(Toolbar toolbar) {
		int keyline2 = toolbar.getResources().getDimensionPixelSize(AppResources.DimenRes2.keyline_2);
		toolbar.setContentInsetsAbsolute(keyline2, 0);
	}
}
