/*
 * Runnable that updates the start menu item's visibility and icon from values captured at
 * construction, skipping everything if the item does not exist.
 */
package com.dradatro.android.fragments.drawer;

class StartMenuItemRunnable
    implements Runnable
{

    StartMenuItemRunnable(DrawerSessionFragment drawerSessionFragment, boolean flag, int i)
    {
        fragment = drawerSessionFragment;
        visible = flag;
        iconResId = i;
    }

    @Override
    public void run()
    {
        if (fragment.startMenuItem != null)
        {
            // A false visible always hides the item. A true one shows it only while the fragment
            // is not hidden.
            if (!visible)
            {
                fragment.startMenuItem.setVisible(false);
            } else
            {
                fragment.startMenuItem.setVisible(fragment.hidden ^ true);
            }
            // The icon is applied whether or not the item ends up visible.
            fragment.startMenuItem.setIcon(iconResId);
        }
    }

    final DrawerSessionFragment fragment;
    final boolean visible;
    final int iconResId;
}
