/*
 * Hides the activity's exit menu item when run, and does nothing while exitMenuItem is still null.
 */
package com.dradatro.android.activities;

class NavigatorActivity$2
        implements Runnable
{
    final NavigatorActivity activity;

    NavigatorActivity$2(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (this.activity.exitMenuItem != null)
            this.activity.exitMenuItem.setVisible(false);
    }
}
