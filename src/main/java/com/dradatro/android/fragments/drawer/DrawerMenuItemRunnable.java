/*
 * Applies a precomputed enabled state and icon to the fragment's drawer menu item. It is built
 * with the activity and values captured when it was created, so it can be run later, for example
 * on the UI thread.
 */
package com.dradatro.android.fragments.drawer;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;

class DrawerMenuItemRunnable implements Runnable {
    final DrawerSessionFragment fragment;
    final boolean enabled;
    final DradatroDrawerActivity activity;
    final int iconRes;

    DrawerMenuItemRunnable(DrawerSessionFragment drawerSessionFragment, boolean enabled, DradatroDrawerActivity dradatroDrawerActivity, int iconRes) {
        this.fragment = drawerSessionFragment;
        this.enabled = enabled;
        this.activity = dradatroDrawerActivity;
        this.iconRes = iconRes;
    }

    @Override
    public void run() {
        // Does nothing if the menu item has not been created yet.
        if (fragment.drawerMenuItem != null) {
            boolean visible;
            // When disabled, the item is hidden whatever menuItemsHidden says.
            if (!this.enabled) {
                DradatroDrawerActivity dradatroDrawerActivity = this.activity;
                MenuItem menuItem = fragment.drawerMenuItem;
                dradatroDrawerActivity.setMenuItemVisible(menuItem, false);
            } else {
                DradatroDrawerActivity dradatroDrawerActivity2 = this.activity;
                MenuItem menuItem2 = fragment.drawerMenuItem;
                // When enabled, the item is visible only if the fragment is not hiding its menu
                // items.
                visible = !fragment.menuItemsHidden;
                dradatroDrawerActivity2.setMenuItemVisible(menuItem2, visible);
            }
            // The icon is updated whether the item ends up visible or hidden.
            fragment.drawerMenuItem.setIcon(this.iconRes);
        }
    }

}
